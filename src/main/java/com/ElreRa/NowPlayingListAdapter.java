/*
 * Shows a list of songs as rows with title, artist and album art, and turns taps and long presses
 * into actions on that list. A tap opens PlayScreen with the tapped song and the whole list. A
 * long press opens an options menu that can share the file, queue it, add it to a MediaStore
 * playlist, start a two-step dedication share, or drop it from the list. Each row carries its
 * position as the view tag, and every handler reads the song back from the list through that tag.
 * The playlist flow keeps state in fields: globalSong holds the long-pressed song and playlist
 * holds the rows last read from MediaStore, so AddToPlaylist relies on both being filled first.
 */
package com.ElreRa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

import java.util.ArrayList;

public class NowPlayingListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Used as the log tag for the lines CreatePlaylist writes.
     */
    public static final String TAG = "SongAdapter";
    /**
     * Intent extra key for the chosen song; PartyPlay passes its starting song under the same
     * string.
     */
    private static final String CURR_SONG = "currSong";
    Context context;
    /**
     * Long-press menu used when playback is active or paused; the dialog's item index follows this
     * order, so 0 is Share and 4 is Remove.
     */
    final CharSequence[] items = {"Share", "Add to Now Playing", "Add to Playlist", "Dedicate Song", "Remove"};
    /**
     * Menu used when nothing plays and nothing is paused; it lacks Add to Now Playing, so each
     * later action sits one index lower than in items, e.g. Remove is 3 here and 4 there.
     */
    final CharSequence[] items_no = {"Share", "Add to Playlist", "Dedicate Song", "Remove"};

    public long albumid;
    /**
     * Song from the last long press, kept for the playlist and dedication dialogs that run after
     * showdialog has returned.
     */
    public Song globalSong;
    /**
     * Overwritten with the row's song on each getView call, so after a layout pass it holds
     * whichever row was bound last, not a selected song.
     */
    public Song currSong;
    protected MediaPlayerSingleton mPlayer;
    /**
     * Playlists read by GatherPlaylist; positions line up with the names in playlistString, which
     * is how an index picked in the dialog finds its playlist ID.
     */
    private ArrayList<Playlist> playlist;
    private ArrayList<Song> songs;
    private LayoutInflater songInf;
    /**
     * Names shown in the Select Playlist dialog, in the same order as playlist.
     */
    private ArrayList<String> playlistString = new ArrayList<>();
    /**
     * Last text taken from a name or dedication dialog.
     */
    protected String messageString;

    public NowPlayingListAdapter(Context c, ArrayList<Song> theSongs) {
        songs = theSongs;
        songInf = LayoutInflater.from(c);
        context = c;
    }

    @Override
    public int getCount() {
        // Row count follows the backing list, so a removal followed by notifyDataSetChanged
        // shrinks the list view.
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        // Handlers in this class find songs through the row tag, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed view is not reused, so each row gets
        // fresh listeners and a fresh tag.
        LinearLayout songLay = (LinearLayout) songInf.inflate(R.layout.playlist_song, viewGroup, false);
        TextView songView = (TextView) songLay.findViewById(R.id.song_title);
        TextView artistView = (TextView) songLay.findViewById(R.id.song_artist);
        ImageView albumart = (ImageView) songLay.findViewById(R.id.albumArt);
        CheckBox checkSong = (CheckBox) songLay.findViewById(R.id.checkBox);

        // The shared row layout carries a checkbox that this list keeps hidden.
        checkSong.setVisibility(View.GONE);

        currSong = songs.get(i);
        songView.setText(currSong.getTitle());
        String artist = "<unknown>";
        // A stored artist of exactly "<unknown>" is shown as "Unknown"; any other value is shown
        // as stored.
        if (currSong.getArtist().equals(artist)) {
            artistView.setText("Unknown");
        } else {
            artistView.setText(currSong.getArtist());
        }
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumID());
        Picasso.with(context).load(uri).error(context.getResources().getDrawable(R.drawable.head)).into(albumart);

        // This position tag is what songPicked and showdialog parse to find the song.
        songLay.setTag(i);
        songLay.setOnClickListener(this);
        songLay.setOnLongClickListener(this);
        return songLay;
    }

    /**
     * A short tap opens the player; long presses go to onLongClick instead.
     */
    public void onClick(View view) {
        songPicked(view);
    }

    public void songPicked(View view) {
        Intent intent = new Intent(context, PlayScreen.class);
        // The tapped position is also stored in the static AllSongs.songPos, next to the intent
        // extras.
        AllSongs.songPos = Integer.parseInt(view.getTag().toString());
        Song song = songs.get(Integer.parseInt(view.getTag().toString()));
        intent.putExtra(CURR_SONG, song);
        Bundle b = new Bundle();
        // The whole list goes under "categories", so the player receives the queue as well as the
        // single song; this compiles only because Song is Parcelable.
        b.putParcelableArrayList("categories", songs);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    public void showdialog(View view) {

        // The playback state picks the menu: with nothing playing and PlayScreen.paused not equal
        // to 1, the shorter items_no menu without Add to Now Playing is shown.
        mPlayer = MediaPlayerSingleton.getInstance();

        if ( !mPlayer.isPlaying() && PlayScreen.paused != 1) {
            final Song song1 = songs.get(Integer.parseInt(view.getTag().toString()));
            // Kept in a field because the playlist and dedication dialogs run after this method
            // returns.
            globalSong = song1;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Options");
            builder.setItems(items_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0)//Share
                    {
                        Uri uri = Uri.parse("file:///" + song1.getPath());
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(share, "Share via"));
                    }
                    if (item == 1) {
                        //playlist dialog
                        PlaylistDialog();
                    }
                    if (item == 2)
                    {
                        BuildDialog(globalSong);
                    }
                    if (item == 3)//Remove
                    {
                        // Removal changes the list the caller passed in, since the adapter holds
                        // that reference rather than a copy.
                        songs.remove(song1);
                        notifyDataSetChanged();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            final Song song1 = songs.get(Integer.parseInt(view.getTag().toString()));
            globalSong = song1;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Options");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0)//Share
                    {
                        Uri uri = Uri.parse("file:///" + song1.getPath());
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(share, "Share via"));
                    }

                    if (item == 1) {
                        // Appends the song to PlayScreen's static queue; this entry is offered
                        // only while playback is active or paused.
                        PlayScreen.songListAdd(song1);
                        Toast.makeText(context, "Song Successfully Added!", Toast.LENGTH_SHORT).show();
                    }

                    if (item == 2) {
                        //playlist dialog
                        PlaylistDialog();
                    }

                    if (item == 3)
                    {
                        BuildDialog(globalSong);
                    }

                    if (item == 4)//Remove
                    {
                        songs.remove(song1);
                        notifyDataSetChanged();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Fills playlistString and appends to playlist from every row of the external playlists table;
     * the caller must create playlist first, because only the name list is cleared here.
     */
    protected void GatherPlaylist() {

        //Clear lists
        playlistString.clear();

        ContentResolver resolver = context.getContentResolver();
        Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        Cursor c = resolver.query(playlists, null, null, null, null);
        c.moveToFirst();
        //iterate over results if valid
        if (c != null && c.moveToFirst()) {
            do {
                //get playlist info
                String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                long playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));

                //Add playlist detail
                playlist.add(new Playlist(playlistId, plName));
                playlistString.add(plName);

            }
            while (c.moveToNext());
        }

        c.close();
    }

    protected void PlaylistDialog() {
        // A fresh list each time keeps its indices matching the names GatherPlaylist is about to
        // collect, since that method appends without clearing.
        playlist = new ArrayList<Playlist>();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Playlist");


        //Gather Playlist
        GatherPlaylist();

        //Dialog
        CharSequence[] chars = playlistString.toArray(new CharSequence[playlistString.size()]);
        // The picked index is the position in both lists, e.g. tapping the third name passes 2 and
        // adds globalSong to playlist.get(2).
        builder.setItems(chars, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AddToPlaylist(which);
            }
        });

        // Add New leads to the name prompt; the new playlist is created empty and the song is not
        // added to it on this path.
        builder.setPositiveButton("Add New", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NewPlaylist();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    //Add to selected Playlist
    @SuppressLint("InlinedApi")
    protected String AddToPlaylist(int item) {

        // The item index refers to the playlist list filled by the last PlaylistDialog call.
        // globalSong must already be set by showdialog. The song goes after the members.
        Cursor members = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.get(item).getPID()), null, null, null, null);
        // Play order continues after the current members, e.g. 3 members give order 4.
        int order = members.getCount() + 1;
        members.close();

        ContentValues values = new ContentValues();

        // The post-increment stores the value before incrementing, so order 4 in the example.
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
        // The member row links to the song by its media ID, not by its path.
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, globalSong.getID());


        String contentType = "external";
        long id = playlist.get(item).getPID();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(contentType, id);

        ContentResolver resolver = context.getContentResolver();
        resolver.insert(uri, values);

        Uri tgt = Uri.parse("content://media");
        resolver.notifyChange(tgt, null);

        // Always returns null; the dialog handler does not read the result.
        return null;
    }

    protected void NewPlaylist() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Enter Name");
        // The text field is the dialog's whole body; its contents are read only when Okay is
        // pressed.
        final EditText edittext = new EditText(context);
        builder.setView(edittext);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                messageString = edittext.getText().toString();
                // The name is passed through exactly as typed, including an empty one.
                CreatePlaylist(messageString);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void CreatePlaylist(String pName) {
        ContentResolver resolver = context.getContentResolver();
        Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        //Check if playlist exists with the same name
        long playlistId = 0;
        Log.d(TAG, "Checking for existing playlist for " + pName);

        // Scans every playlist for a name equal to pName ignoring case, e.g. "Party" matches
        // "party"; the first match's ID is kept, and 0 means none was found.
        Cursor c = resolver.query(playlists, null, null, null, null);
        c.moveToFirst();
        if (c != null && c.moveToFirst()) {
            do {
                String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if (plName.equalsIgnoreCase(pName)) {
                    playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            }
            while (c.moveToNext());
        }
        c.close();

        //Remove Old Playlist
        final int remove[] = {0};
        // When a match exists, this pass inserts nothing: the Yes handler deletes the old playlist
        // and calls CreatePlaylist again, which then finds no match and inserts the new one. No
        // leaves the old playlist in place.
        if (playlistId != 0) {
            Uri deleteUri = ContentUris.withAppendedId(playlists, playlistId);

            Log.d(TAG, "REMOVING Existing Playlist: " + playlistId);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            builder.setMessage("A Playlist already exists with the same name. Creating a new one will delete the existing one. Are you sure you want to continue?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    remove[0] = 1;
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
            if (remove[0] == 1) {
                resolver.delete(deleteUri, null, null);
            }
        }

        //Creating New Playlist
        if (remove[0] == 1 || playlistId == 0) {
            Log.d(TAG, "CREATING PLAYLIST: " + pName);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Playlists.NAME, pName);
            v.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            // The URI returned for the new row is only logged; no song is added to it here.
            Uri newpl = resolver.insert(playlists, v);
            Log.d(TAG, "Added PlayLIst: " + newpl);
        }
        remove[0] = 0;
    }

    /**
     * First step of the dedication flow: it explains the order of sending, then opens the message
     * prompt for the same song.
     */
    protected void BuildDialog(final Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Dedication");
        builder.setMessage("To dedicate a song via 'WhatsApp' first you have to write your dedication message and send it,Once send come back to app to to send the Audio File. ");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MessageDialog(song);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void MessageDialog(final Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message:");
        final EditText edittext = new EditText(context);
        // Multi-line input with the enter action turned off, so Enter adds a new line instead of
        // submitting.
        edittext.setSingleLine(false);
        edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        builder.setView(edittext);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A fixed signature is appended to whatever was typed.
                messageString = edittext.getText().toString() + " - Dedicated via Geet Music";
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // The intent targets one package directly, so no chooser appears; if that package
                // has no matching activity, startActivity throws ActivityNotFoundException.
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_TEXT, messageString);
                try {
                    context.startActivity(share);
                    // The audio prompt appears only after the text share has started; when the
                    // catch is reached, neither the message nor the audio step happens.
                    SongDialog(song);
                } catch (android.content.ActivityNotFoundException ex) {
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void SongDialog(final Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Send Audio Clip Now?");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sends the audio file by path to the same package as the message, as a second,
                // separate intent.
                Uri uri = Uri.parse("file:///" + song.getPath());
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("audio/*");
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    context.startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onLongClick(View view) {
        showdialog(view);
        // Returning true consumes the long press, so the row's click handler does not also fire.
        return true;
    }
}
