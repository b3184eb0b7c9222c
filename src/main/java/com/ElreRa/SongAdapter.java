/*
 * Renders one card per Song (title, artist and album art) and turns taps and long presses on those
 * cards into actions on the song. A tap goes through songPicked, which opens PlayScreen with a
 * one-song list. A long press goes through showdialog, which stores the pressed song in globalSong
 * and offers sharing, queueing, playlist, dedication and tag-editing actions. The playlist path
 * runs PlaylistDialog → GatherPlaylist → AddToPlaylist → getPSongList, sharing state through the
 * fields playlist, playlistString, key and members. Tag edits run TagDialog → EditTags, which
 * rewrites the ID3 tags and then asks the media scanner to rescan the file.
 */
package com.ElreRa;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * The adapter is its own click and long-click listener, so one instance serves every row; the
 * row's position is recovered from the view tag set in getView.
 */
public class SongAdapter extends BaseAdapter implements View.OnClickListener,View.OnLongClickListener{

    //media player
    protected MediaPlayerSingleton mPlayer;
    /**
     * Replaced by each EditTags call; the scan callbacks reach the connection through this field
     * in order to scan and disconnect.
     */
    protected MediaScannerConnection scanner;

    //song list and layout
    private ArrayList<Song> songs;
    private LayoutInflater songInf;
    /**
     * Filled by GatherPlaylist in step with playlistString, so entry i of the playlist dialog is
     * playlist.get(i); stays null until PlaylistDialog first runs.
     */
    private ArrayList<Playlist> playlist;
    private ArrayList<String> playlistString = new ArrayList<String>();
    /**
     * Set to 1 by getPSongList when globalSong is already in the chosen playlist; AddToPlaylist
     * and getView put it back to 0.
     */
    protected int key=0;
    // Members of the playlist getPSongList read last.
    protected int members;
    /**
     * Holds the latest text taken from NewPlaylist or MessageDialog.
     */
    protected String messageString;
    private static final String CURR_SONG = "currSong";
    public static final String TAG = "SongAdapter";
    /**
     * currSong is overwritten on every getView call, so it holds the last rendered row, not a
     * selected one; globalSong is the long-pressed song that every dialog action works on.
     */
    public Song currSong,globalSong;
    public long albumid;
    Context context;


    /**
     * The two menus differ only by "Add to Now Playing", so every index after 0 is shifted by one
     * between them; each showdialog handler maps its own indices.
     */
    final CharSequence[] items = {"Share", "Add to Now Playing", "Add to Playlist", "Dedicate Song","Edit Tags"};
    final CharSequence[] items_no = {"Share", "Add to Playlist", "Dedicate Song","Edit Tags"};

    //constructor
    public SongAdapter(Context c, ArrayList<Song> theSongs){
        // The list is kept by reference; getCount and getView read it on every call.
        songs=theSongs;
        songInf=LayoutInflater.from(c);
        context=c;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem returns null and getItemId returns 0; rows find their song through the view tag
        // instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Inflates a new row on every call rather than reusing convertView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        //map to song layout
        LinearLayout songLay = (LinearLayout)songInf.inflate
                (R.layout.song, parent, false);

        //get title and artist views
        TextView songView = (TextView)songLay.findViewById(R.id.song_title);
        TextView artistView = (TextView)songLay.findViewById(R.id.song_artist);
        ImageView albumart = (ImageView)songLay.findViewById(R.id.albumArt);
        CardView view=(CardView)songLay.findViewById(R.id.cardView);
        // Clears the duplicate flag whenever a row is drawn.
        key=0;
        currSong = songs.get(position);

        //get title and artist strings
        songView.setText(currSong.getTitle());

        String artist = "<unknown>";
        // Only the exact string "<unknown>" is shown as "Unknown"; any other artist value is shown
        // as it is.
        if(currSong.getArtist().equals(artist)){
            artistView.setText("Unknown");
        }else {
            artistView.setText(currSong.getArtist());
        }
        // load album art, falling back to the default image
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumID());

        // Picasso fetches the art asynchronously and sets it into the row's ImageView, showing
        // R.drawable.head if the load fails.
        com.squareup.picasso.Picasso.with(context)
                .load(uri)
                .error(context.getResources().getDrawable(R.drawable.head))
                .into(albumart);

        // set position as tag
        songLay.setTag(position);
        // The position tag set above is read back as Integer.parseInt(view.getTag().toString()); a
        // row at position 3 carries tag 3 and maps to songs.get(3).
        songLay.setOnClickListener(this);
        songLay.setOnLongClickListener(this);

        return songLay;

    }

    @Override
    public void onClick(View v) {
        // Every short tap on a row opens that song for playback.
        songPicked(v);
    }


    /**
     * Function that fires when a song is selected from list, opens the play screen with it
     */
    public void songPicked(View view) {

        //create new intent to playScreen activity
        Intent intent = new Intent(context, PlayScreen.class);
        // The list sent below holds only the picked song, so its only index is 0.
        AllSongs.songPos = 0;

        //get selected song from the view's tag
        Song song = songs.get(Integer.parseInt(view.getTag().toString()));

        //package into intent, the list passed on holds only the selected song
        intent.putExtra(CURR_SONG, song);
        Bundle b = new Bundle();
        // A new list, so the adapter and its caller keep their songs.
        ArrayList<Song> picked = new ArrayList<Song>();
        picked.add(song);
        // That list, holding one song, goes into the bundle under "categories".
        b.putParcelableArrayList("categories",picked);
        // The intent carries the song twice: once under CURR_SONG and once inside the bundle list.
        intent.putExtras(b);
        context.startActivity(intent);
    }
    /**
     * Builds one of two option menus for the long-pressed row, depending on whether the shared
     * player is active.
     */
    public void showdialog(final View view){
        globalSong = new Song();
        // The song is read from the tag before the branch so that every action below works on the
        // pressed row.
        globalSong = songs.get(Integer.parseInt(view.getTag().toString()));
        mPlayer = MediaPlayerSingleton.getInstance();

        // The full menu with "Add to Now Playing" appears only while the player is playing or
        // PlayScreen.paused is 1; otherwise items_no is used.
        if(mPlayer.isPlaying() || PlayScreen.paused==1){

            globalSong = songs.get(Integer.parseInt(view.getTag().toString()));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("Options");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // These indices follow the items array: 0 Share, 1 Add to Now Playing, 2 Add
                    // to Playlist, 3 Dedicate Song, 4 Edit Tags.
                    if(item==0) {
                        Uri uri = Uri.parse("file:///" + globalSong.getPath());
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                    }
                    if(item==1) {
                        PlayScreen.songListAdd(globalSong);
                        Toast.makeText(context, "Song Successfully Added!", Toast.LENGTH_SHORT).show();
                    }
                    if(item==2){
                        PlaylistDialog();
                    }
                    if(item==3){
                        BuildDialog(globalSong);
                    }
                    if(item==4){
                        // On KitKat (API 19) and later, the warning comes first and its OK button
                        // leads to TagDialog; older versions open TagDialog directly.
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                            WarningDialog(globalSong);
                }

                        else
                            TagDialog(globalSong);
                    }
                }
            });

            AlertDialog alert=builder.create();
            alert.show();
        }else{

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Options");
            builder.setItems(items_no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int item) {

                    // These indices follow items_no: 0 Share, 1 Add to Playlist, 2 Dedicate Song,
                    // 3 Edit Tags.
                    if(item==0) {
                        Uri uri = Uri.parse("file:///" + globalSong.getPath());
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                    }

                    if(item==1){
                        PlaylistDialog();
                    }
                    if(item==2){
                        BuildDialog(globalSong);
                    }
                    if(item==3){
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                            WarningDialog(globalSong);
                        }
                        else{
                            TagDialog(globalSong);
                        }
                    }

                }
            });

            AlertDialog alert = builder.create();
            alert.show();


        }


    }

    /**
     * The dialog has only an OK button; dismissing it any other way skips tag editing entirely.
     */
    protected void WarningDialog(final Song song){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert:");
        builder.setMessage("We've detetcted that your Android version may not allow changing audio tag for files in external storage." +
                "For better results move your audio file to internal storage and then try.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            //OK button listener
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                TagDialog(song);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The three boxes are filled in the order title, getAlbumKey(), artist, and their texts are
     * passed to EditTags in that same order; closing the dialog without Update writes nothing.
     */
    protected void TagDialog(final Song song){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update:");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText titleBox = new EditText(context);
        titleBox.setText(song.getTitle());
        layout.addView(titleBox);
        final EditText albumBox = new EditText(context);
        // The album box starts with the song's album key, not a separately stored album name.
        albumBox.setText(song.getAlbumKey());
        layout.addView(albumBox);
        final EditText artistBox = new EditText(context);
        artistBox.setText(song.getArtist());
        layout.addView(artistBox);
        builder.setView(layout);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener()
        {
            //OK button listener
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // write the entered tags
                EditTags(song,
                        titleBox.getText().toString(),
                        albumBox.getText().toString(),
                        artistBox.getText().toString());
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the file's existing ID3 set and writes the new title, artist and album through
     * MyID3.update. If the read throws, src_set stays null and nothing is written, but the media
     * rescan below still runs.
     */
    protected void EditTags(final Song song,String title,String album,String artist){

        File src = new File(song.getPath());
        MusicMetadataSet src_set = null;
        try {
            src_set = new MyID3().read(src);
        } catch (IOException e1) {
            e1.printStackTrace();
        } // read metadata
        if (src_set == null)
            Log.i("NULL","NULL"); // perhaps no metadata
        else
        {
            try {
                // Reads the current values only to log them; any exception raised while reading or
                // logging is caught, so the write below still runs.
                IMusicMetadata metadata = src_set.getSimplified();
                String artist1 = metadata.getArtist();
                String album1 = metadata.getAlbum();
                metadata.getSongTitle();
                metadata.getTrackNumber();
                Log.i("artist",artist1);
                Log.i("album",album1);
            } catch (Exception e) { // handle exception
                e.printStackTrace();
            }
            MusicMetadata meta = new MusicMetadata("name");
            meta.setSongTitle(title);
            meta.setArtist(artist);
            meta.setAlbum(album);
            try {
                // The toast is shown only when update returns without throwing; each failure type
                // is only printed.
                new MyID3().update(src, src_set, meta);
                Toast.makeText(context,"Tags Updated",Toast.LENGTH_SHORT).show();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ID3WriteException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A rescan makes the media store pick up the rewritten tags. The field must be assigned
        // before connect, because the callbacks reach the connection through it: connect leads to
        // onMediaScannerConnected, which scans, and onScanCompleted disconnects.
        scanner = new MediaScannerConnection(context, new
                MediaScannerConnection.MediaScannerConnectionClient() {
            public void onScanCompleted(String path, Uri uri) {
                // When scan is finished, drop the connection.
                scanner.disconnect();
            }

            public void onMediaScannerConnected() {
                // "Connect" to the scanner and scan the music file.
                scanner.scanFile(song.getPath(), "audio/*");
            }
        });

        scanner.connect();

    }

    /**
     * Lists every playlist on external storage and appends each one's id and name to playlist and
     * playlistString at matching indices. Only playlistString is cleared here; PlaylistDialog
     * supplies a fresh playlist list before calling.
     */
    protected void GatherPlaylist(){

        playlistString.clear();
        ContentResolver contentResolver = context.getContentResolver();
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor c = contentResolver.query(playlistUri, null, null, null, null);
        c.moveToFirst();
        if (c != null && c.moveToFirst()) {

            do {
                // playlist name
                String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));

                // playlist id
                long playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                playlist.add(new Playlist(playlistId, plName));
                playlistString.add(plName);

            } while (c.moveToNext());

        }

        c.close();
    }

    protected void PlaylistDialog(){
        // A new list is needed before GatherPlaylist, which only appends, so both lists start
        // empty and stay index-aligned.
        playlist =new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Playlist");
        GatherPlaylist();

        // With no playlists the item list is empty and only the "Add New" button is offered.
        CharSequence[] chars= playlistString.toArray(new CharSequence[playlistString.size()]);
        builder.setItems(chars, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {

                AddToPlaylist(item);
            }
        });

        builder.setPositiveButton("Add New", new DialogInterface.OnClickListener()
        {
            //OK button listener
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                NewPlaylist();

            }
        });

        AlertDialog alert=builder.create();
        alert.show();
    }

    /**
     * Calls getPSongList first so that key and members describe the chosen playlist. A duplicate
     * only shows a toast and clears key; otherwise a member row is inserted. The return value is
     * always null.
     */
    protected String AddToPlaylist(int item){

        getPSongList(item);

        if(key==1){
            Toast.makeText(context,"Already Present",Toast.LENGTH_LONG).show();
            key=0;
        }
        else{
            // The new member goes after the members getPSongList counted.
            int playOrder = members + 1;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();

            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder++);
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, globalSong.getID());
            // The insert goes into the members table of the playlist at the tapped index, using
            // the id stored by GatherPlaylist.
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.get(item).getPID());
            resolver.insert(uri, values);
            resolver.notifyChange(Uri.parse("content://media"), null);

        }
        return null;
    }

    /**
     * Scans every member of the playlist at the given index and sets key to 1 if any AUDIO_ID
     * equals globalSong's id; it never sets key to 0 itself. members takes the row count, and
     * keeps its previous value if the query returns null.
     */
    protected void getPSongList(int item) {
        long ID = playlist.get(item).getPID();

        Uri mediaContentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", ID);
        Cursor mediaCursor = context.getContentResolver().query(mediaContentUri, null, null, null, null);

        if (mediaCursor != null) {
            if (mediaCursor.moveToFirst()) {
                do {
                    long id = mediaCursor
                            .getLong(mediaCursor
                                    .getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                    if(id==globalSong.getID()){

                        // song is already in the playlist
                        key=1;
                    }
                } while (mediaCursor.moveToNext());
            }
            members = mediaCursor.getCount();
            mediaCursor.close();
        }
    }

    /**
     * The entered name, which may be empty, is stored in messageString and handed to
     * CreatePlaylist.
     */
    protected void NewPlaylist(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Enter Name");

        // Set up the input
        final EditText edittext = new EditText(context);

        builder.setView(edittext);

        // Set up the buttons
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
        {
            //OK button listener
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                messageString = edittext.getText().toString();
                CreatePlaylist(messageString);

            }
        });

        AlertDialog alert=builder.create();
        alert.show();
    }

    /**
     * Searches the playlist names case-insensitively. With no match, it inserts a new playlist at
     * once. With a match, it asks first; "Yes" deletes the old playlist and calls this method
     * again, and that call finds no match and inserts. Example: with "Rock" present, entering
     * "rock" warns, then on Yes replaces "Rock" with "rock".
     */
    protected void CreatePlaylist(final String pName){


        final ContentResolver resolver = context.getContentResolver();
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        Log.d(TAG, "Checking for existing playlist for " + pName);
        // An id of 0 is treated as "no playlist with this name".
        long playlistId = 0;
        Cursor c = resolver.query(playlistUri, null, null, null, null);
        c.moveToFirst();
        if (c != null && c.moveToFirst()) {

            do {
                // playlist name
                String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if(plName.equalsIgnoreCase(pName)) {
                    playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (c.moveToNext());

        }
        c.close();

        final  int[] remove={0};
        if (playlistId != 0 ) {
            final Uri deleteUri = ContentUris.withAppendedId(playlistUri, playlistId);
            Log.d(TAG, "REMOVING Existing Playlist: " + playlistId);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            builder.setMessage("A Playlist already exists with the same name. Creating a new one will delete the existing one. Are you sure you want to continue?");
            // Set up the buttons
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                //OK button listener
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // replace the existing playlist once the user confirms
                    resolver.delete(deleteUri, null, null);
                    CreatePlaylist(pName);
                }
            });

            // "No" keeps the existing playlist and creates nothing.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {


                }

            });


            AlertDialog alert=builder.create();
            alert.show();

            if(remove[0]==1){
                resolver.delete(deleteUri, null, null);
            }


        }
        // With a match, this block is skipped; creation then happens only through the recursive
        // call from the Yes button, after the delete.
        if(remove[0]==1 || playlistId==0){
            Log.d(TAG, "CREATING PLAYLIST: " + pName);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Playlists.NAME, pName);
            // DATE_MODIFIED is stored in whole seconds; for example, 12,345,678 ms becomes 12,345
            // after integer division.
            v.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            Uri newpl = resolver.insert(playlistUri, v);
            Log.d(TAG, "Added PlayLIst: " + newpl);

        }
        remove[0]=0;

    }
    /**
     * First step of the dedication flow: an explanation whose Okay button leads to MessageDialog,
     * which in turn leads to SongDialog.
     */
    protected void BuildDialog(final Song song){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Dedication");
        builder.setMessage("To dedicate a song via 'WhatsApp' first you have to write your dedication message and send it,Once send come back to app to to send the Audio File. ");
        // Set up the buttons
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
        {
            //OK button listener
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                MessageDialog(song);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();



    }
    protected void MessageDialog(final Song song){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message:");
        final EditText edittext = new EditText(context);
        // A multi-line box in which Enter inserts a line break instead of firing an editor action.
        edittext.setSingleLine(false);
        edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        builder.setView(edittext);

        // Set up the buttons
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
        {
            //OK button listener
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // A fixed suffix is added after whatever the user typed before the text is sent.
                messageString = edittext.getText().toString()+" - Dedicated via Geet Music";
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                // setPackage limits the send to the app with package com.whatsapp instead of
                // showing a chooser.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, messageString);
                try {
                    context.startActivity(whatsappIntent);

                        // SongDialog is shown right after the text intent is launched, so it is
                        // waiting when the user returns. If the app is missing, the exception
                        // skips it and nothing is shown.
                        SongDialog(song);


                } catch (android.content.ActivityNotFoundException ex) {
                    // WhatsApp is not installed
                }

            }
        });

        AlertDialog alert=builder.create();
        alert.show();


    }
    /**
     * Last step of the dedication flow: sends the song file as an EXTRA_STREAM file URI to the
     * same package; a missing app is silently ignored.
     */
    protected void SongDialog(final Song song){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Send Audio Clip Now?");

        // Set up the buttons
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
        {
            //OK button listener
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Uri uri = Uri.parse("file:///" + song.getPath());
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("audio/*");
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    context.startActivity(whatsappIntent);

                } catch (android.content.ActivityNotFoundException ex) {
                    // WhatsApp is not installed
                }
            }

        });
        AlertDialog alert=builder.create();
        alert.show();

    }

    @Override
    public boolean onLongClick(View v) {

       showdialog(v);
        // Returning true consumes the long press, so the row's short-click handler does not also
        // run.
        return true;
    }
}
