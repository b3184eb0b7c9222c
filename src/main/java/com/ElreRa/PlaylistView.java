package com.ElreRa;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class PlaylistView extends Fragment {
    private ListView songView;
    /**
     * A default Playlist that stays in place when the fragment has no arguments; its getPID then
     * drives every query.
     */
    Playlist playlist = new Playlist();
    ArrayList<Song> songList;
    PlaylistSongAdapter songAdt;
    FloatingActionButton fab;
    /**
     * Each label's index is the `which` value tested in BuildOptionsDialog.
     */
    final CharSequence[] items = {"Share Playlist" , "Rename", "Delete Playlist"};
    protected String messageString;
    ColorStateList myList;
    int [][] states;
    int [] colors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.playlist_songs, container, false);


        songView= (ListView) v.findViewById(R.id.list_view);
        Bundle extras = getArguments();
        if (extras != null) {
            playlist = extras.getParcelable("arrayList");
        }
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        // ColorStateList picks the first matching state set, so the pressed entry comes before
        // the enabled one; states and colors must stay the same length and order.
        states = new int [][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] {-android.R.attr.state_checked}  // unchecked
        };

        // Each color applies to the state set at the same index in states. The pressed state has
        // its own color, and the other three share one.
        colors = new int [] {
                Color.parseColor("#ff05488a"),
                Color.parseColor("#0c569b"),
                Color.parseColor("#0c569b"),
                Color.parseColor("#0c569b")
        };

        myList = new ColorStateList(states, colors);

        fab.setBackgroundTintList(myList);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildOptionsDialog();
            }
        });


        // Created before getSongList fills it and before the adapter receives it, so both work on
        // the same list.
        songList = new ArrayList<Song>();

        getSongList();


        //create and set adapter
        songAdt = new PlaylistSongAdapter(getActivity(), songList, playlist);
        songView.setAdapter(songAdt);


        return v;

    }

    /**
     * Each choice is tested separately against `which`. Delete asks for confirmation before
     * anything is removed, and Rename opens a second dialog.
     */
    protected void BuildOptionsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity() );
        builder.setTitle("Options");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 2){
                    DeletePlaylist(playlist.getPID());
                }
                if(which == 0){
                    // Builds one file URI per song, in the current list order; an empty playlist
                    // sends an empty EXTRA_STREAM list to the chooser.
                    ArrayList<Uri> uri = new ArrayList<>();
                    int length = songList.size();
                    Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    share.setType("audio/*");
                    for (int i = 0; i < length; i++){
                        Uri tempUri = Uri.parse("file:///" + songList.get(i).getPath());
                        uri.add(tempUri);
                    }
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
                    getActivity().startActivity(Intent.createChooser(share, "Share via"));
                }
                if (which == 1){
                    RenameDialog();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses replace rather than add, so this view leaves container_body. That matters after a
     * rename or delete, because this fragment's playlist object still holds the old name or a
     * deleted id.
     */
    protected void Relaunch(){
        Fragment fragment = new PlaylistFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    /**
     * There is no cancel button, so dismissing the dialog leaves the name unchanged. On Okay, the
     * typed text is passed as is, including an empty string.
     */
    protected void RenameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Enter Name");
        final EditText edittext = new EditText(getActivity());
        builder.setView(edittext);

        builder.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        messageString = edittext.getText().toString();
                        RenamePlaylist(messageString, playlist.getPID());
                        Relaunch();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Updates the NAME column of the playlist row whose _ID matches; for example, ID 7 runs the
     * selection "_id =? " with the argument "7".
     */
    protected void RenamePlaylist(String newName, long ID){
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues values = new ContentValues();
        String where = MediaStore.Audio.Playlists._ID+" =? ";
        String[] whereVal = {Long.toString(ID)};
        values.put(MediaStore.Audio.Playlists.NAME, newName);
        resolver.update(uri, values, where, whereVal);

    }

    /**
     * The row is deleted only when Yes is pressed. The No listener does nothing, so the dialog
     * simply closes.
     */
    protected void DeletePlaylist (final long id){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to delete '"+ playlist.getPName() + "' ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ContentResolver resolver = getActivity().getContentResolver();
                Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                // The id is appended to the playlists URI to address that single row, which is why
                // delete passes no selection.
                Uri deleteUri = ContentUris.withAppendedId(playlists, id);
                resolver.delete(deleteUri, null, null);
                Relaunch();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Collects the AUDIO_ID of each member row in the cursor's default order, and runs a separate
     * media query for each id to build songList.
     */
    protected void getSongList(){
        long ID = playlist.getPID();
        Uri mediaContentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", ID);
        Cursor mediaCursor = getActivity().getContentResolver().query(mediaContentUri, null, null, null, null);
        // moveToFirst returns false for an empty playlist, so no songs are added, but the cursor
        // is still closed below.
        if(mediaCursor!=null && mediaCursor.moveToFirst()) {
            do {

                long id = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                GetSongFromID(id);
            }while(mediaCursor.moveToNext());
            }
        if(mediaCursor!=null) {
            mediaCursor.close();
        }
    }

    /**
     * Looks up one audio row by its _ID, which is the table's primary key, so the loop runs once
     * at most. If the media row no longer exists, no Song is added and that member is skipped.
     */
    public void GetSongFromID(long ID){
        Uri mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM
        };
        String selection = MediaStore.Audio.Media._ID + "=?";
        String [] selectionArgs = new String[]{""+ID};
        Cursor mediaCursor = getActivity().getContentResolver().query(mediaContentUri, projection, selection, selectionArgs, null);
        if(mediaCursor!=null && mediaCursor.moveToFirst()) {
            do {
                long id = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String Name = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String Artist = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long AlbumID = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String Data = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // The ALBUM column becomes the last constructor argument of Song.
                String AlbumKey = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                songList.add(new Song(id, Name, Artist, AlbumID, Data, AlbumKey));
            }while(mediaCursor.moveToNext());
        }
        if(mediaCursor!=null) {
            mediaCursor.close();
        }

    }
}
