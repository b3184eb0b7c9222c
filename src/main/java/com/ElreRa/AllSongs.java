/*
 * Lists every music row of the media store and builds the Song lists that other screens reuse.
 * onCreateView inflates a ListView and fills it from getSongList with only the IS_MUSIC filter.
 * getSongList is static, so the album and artist song screens call it with their own selection and
 * arguments. songPos is static state shared by the whole app rather than kept per fragment.
 */
package com.ElreRa;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Songs tab: every music row of the media store, sorted by title.
 */
public class AllSongs extends Fragment {
    /**
     * Index of the playing song in PlayScreen's list.
     */
    public static int songPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView songView = (ListView) inflater.inflate(R.layout.activity_nowplaying_main, container, false);
        songView.setAdapter(new AllSongAdapter(getActivity(),
                getSongList(getActivity(), MediaStore.Audio.Media.IS_MUSIC + " != 0", null)));
        return songView;
    }

    /**
     * The audio rows that match the selection, sorted by title; the album name is the album key.
     */
    public static ArrayList<Song> getSongList(Context context, String selection, String[] selectionArgs) {
        ArrayList<Song> songList = new ArrayList<Song>();
        // A null projection returns every column. Ordering by TITLE is what sorts the list, for
        // example Blue Morning before Cold River.
        Cursor musicCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, MediaStore.Audio.Media.TITLE);
        // moveToFirst fails on an empty result, so a selection with no matches, like a null
        // cursor, yields an empty list and no row is read.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            // The column indexes are looked up once, before the loop. The album name goes into the
            // Song's last field, which getAlbumKey returns.
            int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int albumId = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int data = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int albumColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            do {
                songList.add(new Song(musicCursor.getLong(idColumn), musicCursor.getString(titleColumn),
                        musicCursor.getString(artistColumn), musicCursor.getLong(albumId),
                        musicCursor.getString(data), musicCursor.getString(albumColumn)));
            } while (musicCursor.moveToNext());
        }
        // The cursor is closed on both paths, including when it had no rows.
        if (musicCursor != null)
            musicCursor.close();
        return songList;
    }
}
