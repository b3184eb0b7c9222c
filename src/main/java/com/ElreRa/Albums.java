/*
 * Reuses the Genres tab with the album column as its grouping key, and draws the grouped songs
 * through AlbumAdapter instead.
 */
package com.ElreRa;

import android.provider.MediaStore;
import android.widget.BaseAdapter;

/**
 * Albums tab: one cell per album.
 */
public class Albums extends Genres {

    public Albums() {
        keyColumn = MediaStore.Audio.Media.ALBUM;
    }

    @Override
    protected BaseAdapter cellAdapter() {
        return new AlbumAdapter(getActivity(), songList1);
    }
}
