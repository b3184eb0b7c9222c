package com.ElreRa;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment with one grid cell per distinct value of the keyColumn column read from the audio
 * media table: the genre here, the album or the artist in the subclasses.
 */
public class Genres extends Fragment{

    protected Context context;

    //song list variables
    private GridView songView;

    public ArrayList<Song> songList1;
    public ArrayList<Integer> posList;
    protected ArrayList<String> albums;
    //adapter to bind data to the grid view
    protected ArtistAdapter songAdt;
    protected String keyColumn = MediaStore.Audio.Media.GENRE;

    private static final String CURR_SONG = "currSong";
    public static int songPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.genres, container, false);

        //retrieve grid view
        songView = (GridView) v.findViewById(R.id.grid_view_albums);

        //instantiate list and populate
        songList1 = new ArrayList<>();
        albums = new ArrayList<>();
        posList = new ArrayList<>();
        // The list must be filled before sorting and before the adapter is built from it.
        getGenreList();

        // Sorted by the key each Song was built with, the keyColumn value.
        Collections.sort(songList1, new Comparator<Song>() {
            public int compare(Song a, Song b) {
                return ("" + a.getAlbumKey()).compareTo("" + b.getAlbumKey());
            }
        });
        //create and set adapter
        songView.setAdapter(cellAdapter());
        return v;
    }

    // The adapter that shows the cells; Albums shows its cells through AlbumAdapter.
    protected BaseAdapter cellAdapter() {
        songAdt = new ArtistAdapter(getActivity(), songList1);
        return songAdt;
    }

    public void getGenreList() {
        ContentResolver musicResolver = getActivity().getContentResolver();

        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        //query external audio
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);
        //iterate over results if valid
        if (musicCursor != null && musicCursor.moveToFirst()) {

            //get columns
            int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int albumId = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int albumColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int albumkey = musicCursor.getColumnIndex(keyColumn); //key used to keep only unique values in the sorted list
            //add songs to list
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                long thisalbumId = musicCursor.getLong(albumId);
                String thisAlbum = musicCursor.getString(albumColumn);
                String AlbumKey = musicCursor.getString(albumkey);
                // Only the first song seen for each key is kept. A null key counts as a key too,
                // so it is kept once.
                if (!albums.contains(AlbumKey)) {
                    albums.add(AlbumKey);
                    songList1.add(new Song(thisId, thisTitle, thisArtist, thisalbumId, thisAlbum, AlbumKey));
                }
            }
            while (musicCursor.moveToNext());
        }
        musicCursor.close();
    }
}
