package com.ElreRa;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

/**
 * The songs of the album cell that was tapped.
 */
public class AlbumLayout extends ActionBarActivity {
    /**
     * The cell's Song arrives under this key; value() picks which of its fields must match
     * column().
     */
    private static final String CURR_SONG = "currSong";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nowplaying_main);
        Song song = getIntent().getParcelableExtra(CURR_SONG);
        setTitle(value(song));
        ListView songView = (ListView) findViewById(R.id.nowplaying_list);
        // The cell's value is bound as a selection argument rather than joined into the SQL, so a
        // quote in a name cannot break the query.
        songView.setAdapter(new AlbumSongAdapter(this, AllSongs.getSongList(this,
                MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + column() + " = ?", new String[]{value(song)})));
    }

    /**
     * The column the songs must match, and the cell's value they must equal.
     */
    protected String column() {
        return MediaStore.Audio.Media.ALBUM;
    }

    /**
     * Used both as the screen title and as the value the album column must equal.
     */
    protected String value(Song song) {
        return song.getTitle();
    }
}
