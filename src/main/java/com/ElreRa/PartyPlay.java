/*
 * Builds a grid of device audio whose file path contains EventPlay, and lets a floating button
 * play the whole set starting from the first song. onCreateView does all the work in one pass: it
 * tints the button, queries MediaStore, filters and sorts the rows into tempSongList, hands that
 * list to a SongAdapter for the grid, and wires the button to open PlayScreen. The empty-state
 * text and the button are toggled so that exactly one of them shows.
 */
package com.ElreRa;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PartyPlay extends Fragment {


    //song list variables
    public static int songPos;
    //list display
    private GridView songView;
    //song adapter
    public SongAdapter songAdt;
    protected TextView message;
    /**
     * Songs kept after filtering and sorting; the grid adapter and the button's intent both use
     * this same list.
     */
    protected ArrayList<Song> tempSongList;
    protected FloatingActionButton fab;
    /**
     * Button tint built in onCreateView from states and colors.
     */
    ColorStateList myList;
    int[] colors;
    int[][] states;
    protected Context context;

    private static final String TAG = "AllSongs";
    /**
     * Extra key for the starting song, the same string NowPlayingListAdapter uses.
     */
    private static final String CURR_SONG = "currSong";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       View rootView = inflater.inflate(R.layout.activity_party_play, container, false);
        //retrieve list view
        songView = (GridView) rootView.findViewById(R.id.grid_view);
        message = (TextView) rootView.findViewById(R.id.textView2);
        tempSongList = new ArrayList<Song>();
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}  // unchecked

        };
        // These colors pair by index with the states array above; the first matching state wins,
        // so pressed comes first. The last three use the same color.
        colors = new int[]{
                Color.parseColor("#ff05488a"),
                Color.parseColor("#0c569b"),
                Color.parseColor("#0c569b"),
                Color.parseColor("#0c569b")
        };
        myList = new ColorStateList(states, colors);

        //Adding the custom color on the button
        fab.setBackgroundTintList(myList);
        //retrieve songs from device
        ContentResolver musicResolver = getActivity().getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Selects rows whose DATA path matches the LIKE pattern, e.g. /sdcard/EventPlay/song.mp3
        // matches %EventPlay%.
        String condition = MediaStore.Audio.Media.DATA + " like?";
        String[] selectionArguments = new String[]{"%EventPlay%"};
        // Lower case, as the tags it is compared with are lowered.
        String charSeq = "eventplay";

        // A null projection returns every column; only six are read below.
        Cursor musicCursor = musicResolver.query(musicUri, null, condition, selectionArguments, null);

        // Column indexes are looked up once, before the loop, and reused for every row.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            //get columns
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);

            int album = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM_ID);
            int data = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int key = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            //add songs to list
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                long thisalbumId = musicCursor.getLong(album);
                String thisPath = musicCursor.getString(data);
                String AlbumKey = musicCursor.getString(key);
                // A row is kept only when none of title, album and artist contains "eventplay"
                // after lower-casing, so a file in an EventPlay folder whose album is "EventPlay
                // Mix" is dropped.
                if (!thisTitle.toLowerCase().contains(charSeq) && !AlbumKey.toLowerCase().contains(charSeq) && !thisArtist.toLowerCase().contains(charSeq)) {
                    tempSongList.add(new Song(thisId, thisTitle, thisArtist, thisalbumId, thisPath, AlbumKey));
                }
            }
            while (musicCursor.moveToNext());
        }
        musicCursor.close();
        //sort alphabetically by title
        Collections.sort(tempSongList, new Comparator<Song>() {
            public int compare(Song a, Song b) {
                // String.compareTo orders by character code, so upper-case titles sort before
                // lower-case ones, e.g. "Zoo" comes before "apple".
                return a.getTitle().compareTo(b.getTitle());
            }
        });

        // With songs present the empty-state text is hidden; with none the play button is hidden,
        // which keeps its click from calling get(0) on an empty list.
        if (tempSongList.size() > 0) {
            message.setVisibility(View.GONE);

        }
        else {
            fab.setVisibility(View.GONE);
        }

        //create and apply the adapter
        songAdt = new SongAdapter(getActivity(), tempSongList);
        songView.setAdapter(songAdt);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlayScreen.class);
                // Always starts at position 0, the first title after sorting, and records that
                // position in the shared AllSongs.songPos.
                AllSongs.songPos = 0;
                Song song = tempSongList.get(AllSongs.songPos);
                intent.putExtra(CURR_SONG, song);
                Bundle b = new Bundle();
                // The full filtered list goes under "categories", the same key
                // NowPlayingListAdapter uses for its queue.
                b.putParcelableArrayList("categories", tempSongList);
                intent.putExtras(b);
                getActivity().startActivity(intent);
            }
        });

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
