/*
 * Supplies a pager with one PlaylistView page per playlist, titled with that playlist's name. The
 * constructor copies the given playlists into its own list, and getItem builds a new page on each
 * call, passing it its Playlist through the arguments bundle.
 */
package com.ElreRa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

//Fragment Adapter
public class PlaylistFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * A copy of the list passed in, so later changes to the caller's list do not alter the tabs.
     */
    ArrayList<Playlist> Titles=new ArrayList<Playlist>();
    /**
     * The tab count is taken as given, not from Titles, so it must not exceed the number of
     * playlists, or getItem and getPageTitle index past the list.
     */
    int numOfTabs;
    public static Playlist transferPlaylist;

    public PlaylistFragmentAdapter(FragmentManager fm, ArrayList<Playlist> mTitles, int mNumbOfTabs) {

        super(fm);
        this.Titles.addAll(mTitles);
        this.numOfTabs = mNumbOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        PlaylistView tab = new PlaylistView();
        Bundle bundle=new Bundle();
        // The Playlist travels in the arguments under "arrayList", which the fragment keeps when
        // the pager recreates it.
        bundle.putParcelable("arrayList",Titles.get(position));
        tab.setArguments(bundle);
        return tab;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles.get(position).getPName();
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
