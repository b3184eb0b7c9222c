/*
 * Reads every playlist row from the media store and shows the playlists as the pages of a tabbed
 * ViewPager. Each row becomes a Playlist of its id and name. The list is handed to
 * PlaylistFragmentAdapter, with its size as the page count.
 */
package com.ElreRa;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The phone's playlists, one page each.
 */
public class PlaylistFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.playlist_fragment, container, false);
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // A null or empty cursor leaves the list empty, which gives a pager with no pages.
        if (c != null && c.moveToFirst()) {
            do {
                playlists.add(new Playlist(c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID)),
                        c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME))));
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        ViewPager pager = (ViewPager) v.findViewById(R.id.playlist_pager);
        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        pager.setAdapter(new PlaylistFragmentAdapter(getChildFragmentManager(), playlists, playlists.size()));
        ((TabLayout) v.findViewById(R.id.playlist_tabs)).setupWithViewPager(pager);
        return v;
    }
}
