/*
 * Backs a list of songs with one row per song showing title, artist and album art, and turns taps
 * into actions. A tap starts PlayScreen with the picked song. A long press opens an options menu
 * whose entries lead to sharing, queueing, playlist edits through the MediaStore content provider,
 * a chained dedication send, or rewriting ID3 tags followed by a media rescan. The long-pressed
 * song is stored in globalSong, which the playlist path reads later, so showdialog must run before
 * those dialogs. The key and members fields carry results from getPSongList to AddToPlaylist and
 * are read right after it runs.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
 * Acts as its own click and long-click listener for every row it builds; the position stored as
 * each row's tag is the only link from a view back to its song.
 */
public class AllSongAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * getCount and getView index straight into this list, so its size is the row count and row
     * positions map one to one onto it.
     */
    private ArrayList<Song> songs;
    /**
     * Rebuilt by PlaylistDialog each time it opens; entries are appended in step with
     * playlistString, so a picker index selects the matching Playlist here.
     */
    private ArrayList<Playlist> playlist;
    private LayoutInflater songInf;
    /**
     * Names shown in the playlist picker, kept in the same order as the playlist entries.
     */
    private ArrayList<String> playlistString = new ArrayList<String>();
    /**
     * Set to 1 by getPSongList when globalSong is already a member; AddToPlaylist reads it and
     * resets it to 0, and getView also resets it.
     */
    protected int key = 0;
    // Members of the playlist getPSongList read last.
    protected int members;
    protected MediaPlayerSingleton mPlayer;
    protected MediaScannerConnection scanner;
    protected String messageString;
    /**
     * Menu shown while a player is active; the handler in showdialog maps choices by index, so
     * reordering these strings changes which action runs.
     */
    final CharSequence[] items = {"Share","Add to Now Playing", "Add to Playlist", "Dedicate Song", "Edit Tags"};
    /**
     * Same menu without "Add to Now Playing", so every later index in its handler is one lower
     * than in items.
     */
    final CharSequence[] items_no = {"Share","Add to Playlist", "Dedicate Song","Edit Tags"};
    /**
     * Overwritten by each getView call, so it holds the song of the last row built, not a selected
     * song.
     */
    public Song currSong;
    public long albumid;
    Context context;
    public static final String TAG = "SongAdapter";
    private static final String CURR_SONG = "currSong";


    /**
     * Keeps a reference to the caller's list rather than a copy; the context is later used for
     * dialogs, intents, resolver queries and Picasso.
     */
    public AllSongAdapter(Context c, ArrayList<Song> theSongs){
        songs=theSongs;
        songInf=LayoutInflater.from(c);
        context = c;

    }
    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call; convertView is not reused.
        LinearLayout songLay = (LinearLayout)songInf.inflate
                (R.layout.playlist_song, parent, false);
        TextView songView = (TextView)songLay.findViewById(R.id.song_title);
        TextView artistView = (TextView)songLay.findViewById(R.id.song_artist);
        ImageView albumart = (ImageView)songLay.findViewById(R.id.albumArt);
        CheckBox cb = (CheckBox)songLay.findViewById(R.id.checkBox);
        // GONE hides the checkbox and also removes the space it would take in the row.
        cb.setVisibility(View.GONE);
        key = 0;
        //get song using position
        currSong = songs.get(position);
        //get title and artist strings
        songView.setText(currSong.getTitle());
        // Only an artist equal to the literal "<unknown>" is shown as "Unknown"; any other value,
        // including an empty one, is shown as is.
        String artist = "<unknown>";
        if(currSong.getArtist().equals(artist))
        {
            artistView.setText("Unknown");
        }
        else{
            artistView.setText(currSong.getArtist());}
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumID());
        Picasso.with(context)
                .load(uri)
                .error(context.getResources().getDrawable(R.drawable.head))
                .into(albumart);
        // songPicked and showdialog parse this tag back to an index through toString, so it must
        // stay the row's position.
        songLay.setTag(position);
        songLay.setOnClickListener(this);
        songLay.setOnLongClickListener(this);
        return songLay;
    }

    @Override
    public void onClick(View v) {
        songPicked(v);

    }
    public void songPicked(View view) {
        Intent intent = new Intent(context, PlayScreen.class);
        AllSongs.songPos = 0;
        Song song = songs.get(Integer.parseInt(view.getTag().toString()));
        // The song goes into the intent twice: on its own under the currSong key, and as a
        // one-element list under "categories".
        intent.putExtra(CURR_SONG, song);
        // Put your data in a bundle if it is more than String
        Bundle b = new Bundle();
        // A new list with just the picked song goes into the bundle as "categories"; the adapter
        // keeps its rows.
        ArrayList<Song> picked = new ArrayList<Song>();
        picked.add(song);
        b.putParcelableArrayList("categories",picked);
        intent.putExtras(b);
        context.startActivity(intent);
    }
    public Song globalSong;
    public void showdialog(View view){
        globalSong=new Song();
        // The new Song is replaced at once by the list entry. globalSong is a shared field, so a
        // second long press before a dialog finishes retargets the pending playlist add.
        globalSong = songs.get(Integer.parseInt(view.getTag().toString()));
        mPlayer=MediaPlayerSingleton.getInstance();
        // The longer menu appears only while the player is playing or PlayScreen.paused equals 1;
        // otherwise the shorter items_no menu is used.
        if(mPlayer.isPlaying()|| PlayScreen.paused==1){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Options");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    if (item == 0) {
                        // Shares through a chooser, using a file URI built from the song path and
                        // a generic audio MIME type.
                        Uri uri=Uri.parse("file:///"+globalSong.getPath());
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(share, "Share via"));
                    }
                    if (item == 1) {
                        PlayScreen.songListAdd(globalSong);
                        Toast.makeText(context,"Song Successfully Added!", Toast.LENGTH_SHORT).show();
                    }
                    if (item == 2) {
                        PlaylistDialog();
                    }
                    if (item == 3) {
                        BuildDialog(globalSong);
                    }
                    if (item == 4) {
                        // On KitKat and later a warning is shown first and its Ok button opens
                        // TagDialog; older versions open the tag editor directly.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                            WarningDialog(globalSong);
                        }
                        else {
                            TagDialog(globalSong);
                        }
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Options");
            builder.setItems(items_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    if (item == 0) {
                        Uri uri=Uri.parse("file:///"+globalSong.getPath());
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(share, "Share via"));
                    }
                    if (item == 1) {
                        PlaylistDialog();
                    }
                    if (item == 2) {
                        BuildDialog(globalSong);
                    }
                    if (item == 3) {
                        // Same version split as in the longer menu, reached here at index 3
                        // because this menu has one entry fewer.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                            WarningDialog(globalSong);
                        }
                        else {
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
     * Only the Ok button goes on to TagDialog; dismissing the warning skips tag editing.
     */
    protected void WarningDialog(final Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert:");
        builder.setMessage("We've detetcted that your Android version may not allow changing audio tag for files in external storage." +
                "For better results move your audio file to internal storage and then try.");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        TagDialog(song);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Stacks three text boxes prefilled from title, getAlbumKey and artist; the Update handler
     * reads them in that same order and passes them to EditTags.
     */
    protected void TagDialog(final Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update:");
        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText titleBox = new EditText(context);
        titleBox.setText(song.getTitle());
        layout.addView(titleBox);
        final EditText albumBox = new EditText(context);
        albumBox.setText(song.getAlbumKey());
        layout.addView(albumBox);
        final EditText artistBox = new EditText(context);
        artistBox.setText(song.getArtist());
        layout.addView(artistBox);
        builder.setView(layout);
        builder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        String title = titleBox.getText().toString();
                        String album = albumBox.getText().toString();
                        String artist = artistBox.getText().toString();
                        EditTags(song, title,  album, artist);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Reads the file's current ID3 data with MyID3, writes title, artist and album over it, then
     * rescans the file so the media store sees the change. If the read fails, nothing is written
     * but the rescan still runs.
     */
    protected void EditTags(Song song, String title, String album, String artist) {
        File src = new File(song.getPath());
        MusicMetadataSet src_set = null;
        try {
            src_set = new MyID3().read(src);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // src_set is still null here when read threw an IOException.
        if (src_set == null)
            Log.i("NULL","NULL");
        else{
            try {
                // This block only logs the current artist and album; the title and track number
                // results are discarded, and any exception is printed without stopping the write
                // below.
                IMusicMetadata metadata =  src_set.getSimplified();
                String artist1=metadata.getArtist();
                String album1= metadata.getAlbum();
                metadata.getSongTitle();
                metadata.getTrackNumber();
                Log.i("artist",artist1);
                Log.i("album",album1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only title, artist and album are set; update receives this together with the
            // existing set read above.
            MusicMetadata meta =  new MusicMetadata("name");
            meta.setSongTitle(title);
            meta.setArtist(artist);
            meta.setAlbum(album);
            try {
                new MyID3().update(src, src_set , meta);
                // The toast shows only when update returns normally; each failure is printed to
                // the log only, with no message to the user.
                Toast.makeText(context,"Tags Updated", Toast.LENGTH_SHORT).show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ID3WriteException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The connection is asynchronous: onMediaScannerConnected asks for a scan of the song's
        // path and onScanCompleted disconnects. The callbacks read the scanner field, so it has to
        // be assigned before connect, and a later EditTags call replaces it.
        scanner = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient()
        {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanner.disconnect();
            }

            @Override
            public void onMediaScannerConnected() {
                scanner.scanFile(song.getPath(), "audio/*");
            }
        });
        scanner.connect();

    }

    /**
     * Appends one Playlist and one name per row of the external playlists table, so index i in
     * both lists refers to the same playlist. Only playlistString is cleared here; PlaylistDialog
     * supplies a fresh playlist list before calling.
     */
    protected void GatherPlaylist() {
        playlistString.clear();
        ContentResolver resolver = context.getContentResolver();
        Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor c = resolver.query(playlists, null, null, null, null);
        c.moveToFirst();
        if ((c != null)) {
            if (c.moveToFirst()) {
                do {
                    String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                    long playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    playlist.add(new Playlist(playlistId, plName));
                    playlistString.add(plName);
                } while (c.moveToNext());
            }
        }
        c.close();
    }

    protected void PlaylistDialog() {
        // A new list before GatherPlaylist appends keeps playlist the same length as
        // playlistString.
        playlist=new ArrayList<Playlist>();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Playlist");
        GatherPlaylist();
        // The index of the chosen row equals the index in playlist, which AddToPlaylist uses to
        // find the playlist ID.
        CharSequence[] chars=playlistString.toArray(new CharSequence[playlistString.size()]);
        builder.setItems(chars, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AddToPlaylist(which);
            }
        });
        // "Add New" only prompts for a name and creates the playlist; the song is not added to it.
        builder.setPositiveButton("Add New",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        NewPlaylist();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Adds globalSong to the playlist at the given index unless getPSongList finds it there
     * already; the result is the side effect, and null is always returned.
     */
    protected String AddToPlaylist(int item) {
        // Check if the song is already in the playlist
        getPSongList(item);
        if (key == 1) {
            Toast.makeText(context,"Already Present", Toast.LENGTH_LONG).show();
            // Resetting here means the next check starts from 0, since getPSongList only ever sets
            // key to 1.
            key = 0;

        } else {
            // If Not Then Add It, after the members getPSongList counted
            int order = members + 1;

            // For example, a playlist with 3 members gets the new entry at play order 4, and an
            // empty playlist at 1.
            ContentValues values = new ContentValues();
            values.put(
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    order++);
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    globalSong.getID());
            // Members URI for the chosen playlist ID on the "external" volume, the same volume
            // GatherPlaylist queried.
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(
                    "external", playlist.get(item).getPID());
            ContentResolver resolver = context.getContentResolver();
            resolver.insert(uri,values);
            resolver.notifyChange(Uri.parse("content://media"), null);

        }
        return null;

    }
    /**
     * Walks every member row of the playlist at index item, setting key to 1 when an AUDIO_ID
     * equals globalSong's ID, and stores the row count in members.
     */
    protected void getPSongList(int item) {
        long ID = playlist.get(item).getPID();
        Uri mediaContentUri = MediaStore.Audio.Playlists.Members
                .getContentUri("external", ID);
        Cursor mediaCursor = context.getContentResolver().query(
                mediaContentUri,
                null,
                null,
                null,
                null);

        if (mediaCursor != null && mediaCursor.moveToFirst()) {
            do {
                long id = mediaCursor.getLong
                        (mediaCursor.getColumnIndex
                                (MediaStore.Audio.Playlists.Members.AUDIO_ID));
                if(id==globalSong.getID())
                    key = 1;

                } while (mediaCursor.moveToNext());

        }
        // For an empty playlist moveToFirst fails, the loop is skipped and members becomes 0.
        members = mediaCursor.getCount();
        mediaCursor.close();

    }

    /**
     * The typed name passes through messageString to CreatePlaylist unchanged, even when it is
     * empty.
     */
    protected void NewPlaylist() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Enter Name");
        final EditText edittext= new EditText(context);
        builder.setView(edittext);
        builder.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        messageString = edittext.getText().toString();
                        CreatePlaylist(messageString);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Searches all playlists for a name matching pName; with no match playlistId stays 0 and a new
     * playlist is inserted at once. With a match, a confirmation dialog is shown instead.
     */
    protected void CreatePlaylist(String pName) {
        ContentResolver resolver = context.getContentResolver();
        Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Log.d(TAG, "Checking for existing playlist for "+ pName);
        Cursor c = resolver.query(playlists, null, null, null, null);
        long playlistId = 0;
        c.moveToFirst();
        if(c != null) {
            if(c.moveToFirst()) {
                do {
                    String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                    // The comparison ignores case, so entering "Rock" finds an existing "rock" and
                    // triggers the warning.
                    if(plName.equalsIgnoreCase(pName)) {
                        playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                        break;
                    }
                } while(c.moveToNext());
            }
        }
        c.close();
        // A one-element array lets the anonymous dialog listener write it. The dialog does not
        // wait, so its Yes handler deletes the old playlist and creates the new one itself.
        final int[] remove={0};
        // 0 is the initial value, so it means no playlist with this name was found.
        if(playlistId!=0){
            Uri deleteUri = ContentUris.withAppendedId(playlists, playlistId);
            Log.d(TAG, "REMOVING Existing Playlist: "+ playlistId);

            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            builder.setMessage("A Playlist already exists with the same name. Creating a new one will delete the existing one. Are you sure you want to continue?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                // Yes deletes the matching row and calls CreatePlaylist again; on that second run
                // no name matches, playlistId stays 0, and the playlist is inserted.
                public void onClick(DialogInterface dialog, int which) {
                    remove[0] =1;
                    resolver.delete(deleteUri, null, null);
                    CreatePlaylist(pName);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            if(remove[0] ==1){
                resolver.delete(deleteUri, null, null);
            }
        }
        if((remove[0]==1)||playlistId==0){
            Log.d(TAG, "CREATING PLAYLIST: "+ pName);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Playlists.NAME, pName);
            // DATE_MODIFIED is in seconds, so the millisecond clock is divided by 1000.
            v.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);

            Uri newpl = resolver.insert(playlists, v);
            Log.d(TAG, "Added PlayLIst: "+newpl);
        }
        remove[0] =0;
    }
    /**
     * First of three chained dialogs: this explanation, then message entry in MessageDialog, then
     * the audio send in SongDialog. Each step opens only from the previous step's Okay button.
     */
    protected void BuildDialog (final Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Dedication");
        builder.setMessage("To dedicate a song via 'WhatsApp' first you have to write your dedication message and send it," +
                "Once send come back to app to to send the Audio File. ");
        builder.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        MessageDialog(song);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    protected void MessageDialog (final Song song){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message:");
        final EditText edittext= new EditText(context);
        edittext.setSingleLine(false);
        // Multi-line input without an Enter action lets Enter insert line breaks in the message.
        edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        builder.setView(edittext);
        builder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                // A fixed suffix is appended to every dedication message.
                messageString = edittext.getText().toString() + " - Dedicated via Geet Music";
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The intent is restricted to one package; if no activity handles it,
                // ActivityNotFoundException is swallowed and SongDialog is skipped, because it
                // follows startActivity in the same try.
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_TEXT , messageString);
                try {
                    context.startActivity(share);
                    SongDialog(song);
                } catch (ActivityNotFoundException ex) {
                }


            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }
    protected void SongDialog (final Song song){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Send Audio Clip Now?");
        builder.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // Same file-URI audio share as the menu's Share entry, but sent to the
                        // same single package as the message; if that package is missing the
                        // failure is ignored.
                        Uri uri=Uri.parse("file:///"+song.getPath());
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");
                        share.setPackage("com.whatsapp");
                        share.putExtra(Intent.EXTRA_STREAM, uri);

                        try {
                            context.startActivity(share);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Returning true consumes the long press, so the row's click listener does not also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        showdialog(v);

        return true;
    }
}
