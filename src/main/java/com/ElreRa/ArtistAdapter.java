/*
 * Lists one row per song entry, showing its artist name and album art. A tap opens ArtistLayout
 * for that entry. A long press offers two options for every music track by that entry's artist:
 * share them, or add them to a playlist. Both options first call getAlbumList to fill shareSongs
 * from the media store. Share then builds one multi-file intent; the playlist option walks dialogs
 * that read, create or replace playlists and insert members. The row position stored as each
 * view's tag is how the click handlers find their song.
 */
package com.ElreRa;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    Context context;

    //song list and layout
    private ArrayList<Song> songs;
    /**
     * Tracks whose artist equals the long-pressed entry's artist; rebuilt by getAlbumList and read
     * by the share branch and by AddToPlaylist.
     */
    private ArrayList<Song> shareSongs;
    private LayoutInflater songInf;
    private static final String CURR_SONG = "currSong";
    public static final String TAG = "SongAdapter";

    public long albumid;
    protected Uri albumuri;
    /**
     * Song of the row most recently bound in getView; it is overwritten on every bind, so it does
     * not identify the row that was clicked.
     */
    public Song currSong;
    protected String messageString;
    /**
     * Playlist names, filled in the same order as playlist, so the index of a dialog choice
     * selects the matching Playlist object.
     */
    protected ArrayList<String> playlistString = new ArrayList<>();
    protected ArrayList<Playlist> playlist;
    /**
     * Set to 1 in AddToPlaylist when the current track is already a member of the chosen playlist,
     * then reset to 0 after that check and on every getView.
     */
    protected int key = 0;

    //constructor
    public ArtistAdapter(Context c, ArrayList<Song> theSongs) {
        songs = theSongs;
        songInf = LayoutInflater.from(c);
        context = c;
    }
    @Override
    public int getCount() {
        //return number of songs in array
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
    public View getView (final int position, View convertView, ViewGroup parent) {
        //map to song layout
        LinearLayout songLay = (LinearLayout) songInf.inflate
                (R.layout.song, parent, false);

        //get title and artist views
        TextView songView = (TextView) songLay.findViewById(R.id.song_title);
        TextView view = (TextView) songLay.findViewById(R.id.song_artist);
        ImageView albumart = (ImageView) songLay.findViewById(R.id.albumArt);
        key = 0;
        //get song using position
        currSong = songs.get(position);
        //get title and artist strings
        String artist = "<unknown>";
        // Entries whose artist is the media store's "<unknown>" placeholder show "Unknown"; any
        // other artist name is shown as stored, in the title view.
        if(currSong.getArtist().equals(artist)){
            songView.setText("Unknown");
        }
        else {
            songView.setText(currSong.getArtist());
        }
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        // Art is addressed by appending the album id to the albumart content URI, e.g. album 42
        // gives .../albumart/42; Picasso loads it asynchronously and falls back to the head
        // drawable on error.
        Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumID());
        albumuri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumID());
        Picasso.with(context)
                .load(uri)
                .error(context.getResources().getDrawable(R.drawable.head))
                .into(albumart);

        //set position as tag
        songLay.setTag(position);
        // The position tag set above is parsed back with Integer.parseInt by songPicked and
        // getAlbumList to pick the song from songs.
        songLay.setOnClickListener(this);
        songLay.setOnLongClickListener(this);
        return songLay;
    }

    @Override
    public void onClick(View v){
        songPicked(v);
    }

    public void songPicked(View view){
        Intent intent = new Intent(context, ArtistLayout.class);
        // Stores the tapped position in the static AllSongs.songPos before the song is passed to
        // ArtistLayout as the currSong extra.
        AllSongs.songPos = Integer.parseInt(view.getTag().toString());

        Song song = songs.get(Integer.parseInt(view.getTag().toString()));
        intent.putExtra(CURR_SONG, song);
        context.startActivity(intent);
    }

    /**
     * Scans every external audio row flagged as music (IS_MUSIC non-zero) and keeps those whose
     * ARTIST equals the tapped song's artist, case included. shareSongs is replaced first, so a
     * query with no rows leaves it empty rather than holding an earlier artist's tracks.
     */
    public void getAlbumList(View view) {
        shareSongs=new ArrayList<>();
        Song song = songs.get(Integer.parseInt(view.getTag().toString()));

        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String artist = song.getArtist();
        //query external audio
        Cursor musicCursor = musicResolver.query(musicUri, null, selection, null, null);
        //iterate over results if valid
        if (musicCursor != null && musicCursor.moveToFirst()) {

            //get columns
            int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int albumId = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int pathColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int albumkey = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            //add songs of the same artist to list
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                long thisalbumId = musicCursor.getLong(albumId);
                String thisPath = musicCursor.getString(pathColumn);
                String AlbumKey = musicCursor.getString(albumkey);
                if(thisArtist.equals(artist)) {
                    // The DATA path is stored in the Song for the share branch to turn into a file
                    // URI, and the ALBUM name is stored as its key.
                    shareSongs.add(new Song(thisId, thisTitle, thisArtist, thisalbumId, thisPath, AlbumKey));
                }
            }
            while (musicCursor.moveToNext());
        }
        musicCursor.close();
    }

    //options dialog
    public void showdialog(final View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Options");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Item indexes follow the items array: 0 is share, 1 is add to playlist.
                if(item == 0){
                    ArrayList<Uri> uri = new ArrayList<>();
                    getAlbumList(view);
                    int length = shareSongs.size();

                    Intent share=new Intent(Intent.ACTION_SEND_MULTIPLE);
                    share.setType("audio/*");
                    for(int i=0; i<length; i++){
                        Uri tempUri = Uri.parse("file:///"+shareSongs.get(i).getPath());
                        uri.add(tempUri);
                    }
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uri);
                    context.startActivity(Intent.createChooser(share, "Share via"));
                }
                if(item == 1){
                    // shareSongs has to be filled before the playlist dialog, because
                    // AddToPlaylist inserts exactly those tracks once a playlist is chosen.
                    getAlbumList(view);
                    PlaylistDialog();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    //options dialog items
    final CharSequence[] items = {"Share Artist", "Add to Playlist"};

    /**
     * playlist is reset here because GatherPlaylist only appends to it while it clears
     * playlistString, keeping the two lists aligned so the chosen index maps to the right playlist
     * id.
     */
    protected void PlaylistDialog(){
        playlist = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Playlist");
        GatherPlaylist();

        CharSequence[] chars = playlistString.toArray(new CharSequence[playlistString.size()]);
        builder.setItems(chars, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AddToPlaylist(which);
            }
        });
        // Add New only asks for a name and creates an empty playlist; it adds none of the artist's
        // tracks.
        builder.setPositiveButton("Add New", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NewPlaylist();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void NewPlaylist(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Enter Name");

        final EditText edittext = new EditText(context);
        builder.setView(edittext);

        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The typed text goes to CreatePlaylist unchanged, with no trimming or length
                // check.
                messageString = edittext.getText().toString();
                CreatePlaylist(messageString);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks for an existing playlist whose name matches pName ignoring case. With no match, it
     * inserts a new playlist row. With a match, it shows a Yes/No warning; Yes deletes the old
     * playlist and calls CreatePlaylist again, which then finds no match and inserts.
     */
    protected void CreatePlaylist(String pName){
        long playlistId;

        ContentResolver resolver = context.getContentResolver();
        Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        Log.d(TAG, "Checking for existing playlist for " + pName);

        // does playlist exist?
        Cursor c;
        c = resolver.query(playlists, null, null, null, null);
        c.moveToFirst();
        playlistId = 0;
        if(c != null && c.moveToFirst()) {
            do {
                String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                // Case is ignored, so a new name "Rock" matches an existing "rock" and takes the
                // warning path.
                if (plName.equalsIgnoreCase(pName)) {
                    playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (c.moveToNext());
        }
        c.close();
        // A one-element array lets the anonymous dialog listener write a flag that the enclosing
        // method also reads.
        final int[] remove = new int[1];
        remove[0] = 0;
        if (playlistId != 0) {
            Uri deleteUri = ContentUris.withAppendedId(playlists, playlistId);
            Log.d(TAG, "REMOVING Existing Playlist: " + playlistId);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            builder.setMessage("A Playlist already exists with the same name. Creating a new one will delete the existing one. Are you sure you want to continue?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    remove[0] = 1;
                    resolver.delete(deleteUri, null, null);
                    // The recursive call runs after the delete, so its lookup no longer finds the
                    // name and it goes straight to insertion.
                    CreatePlaylist(pName);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            if (remove[0] == 1) {
                resolver.delete(deleteUri, null, null);
            }
        }

        // create it
        if (remove[0] == 1 || playlistId == 0) {
            Log.d(TAG, "CREATING PLAYLIST: " + pName);

            ContentValues v = new ContentValues();
            // The new row gets only a name and DATE_MODIFIED, the latter converted from
            // milliseconds to seconds.
            v.put(MediaStore.Audio.Playlists.NAME, pName);
            // DATE_MODIFIED is in seconds.
            long now = System.currentTimeMillis() / 1000;
            v.put(MediaStore.Audio.Playlists.DATE_MODIFIED, now);

            // insert returns the URI of the new playlist row, which is only logged here.
            Uri newpl = resolver.insert(playlists, v);
            Log.d(TAG, "Added PlayLIst: " + newpl);
        }
        remove[0]=0;
    }

    /**
     * Fills playlistString and playlist with one entry per playlist row, in cursor order; only
     * playlistString is cleared here, so callers reset playlist first.
     */
    protected void GatherPlaylist(){
        playlistString.clear();
        ContentResolver resolver = context.getContentResolver();
        Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        // collect all existing playlists
        Cursor c;
        c = resolver.query(playlists, null, null, null, null);
        c.moveToFirst();
        String plName;
        if(c != null && c.moveToFirst()) {
            do {
                plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                long playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                playlist.add(new Playlist(playlistId, plName));
                playlistString.add(plName);
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Adds each song in shareSongs that is not already a member of the playlist at index pos, after
     * the members the playlist holds when it is checked. Always returns null.
     */
    protected String AddToPlaylist(int pos) {
        // One ContentValues is reused for every track; each insert overwrites the same two keys,
        // so no value carries over from an earlier track.
        ContentValues values = new ContentValues();
        long ID;
        int order=1;
        for(int i=0; i<shareSongs.size(); i++) {
            // Members are re-queried for every track, so the member count and the duplicate check
            // both include tracks inserted in earlier iterations.
            ID = playlist.get(pos).getPID();
            Uri mediaContentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", ID);
            Cursor mediaCursor = context.getContentResolver().query(mediaContentUri, null, null, null, null);
            long id;
            //skip songs already in the playlist
            if (mediaCursor != null && mediaCursor.moveToFirst()) {
                do {
                    id = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                    if (id == shareSongs.get(i).getID()){
                        key = 1;
                    }
                } while (mediaCursor.moveToNext());
            }
            // PLAY_ORDER is one past the current member count, e.g. a playlist holding 3 members
            // gives the next added track order 4.
            order = mediaCursor.getCount() + 1;
            mediaCursor.close();
            // A track found among the members is skipped, and the flag is cleared so the next
            // track is checked afresh.
            if (key == 1){
                key = 0;
            }
            else{
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, shareSongs.get(i).getID());

                Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.get(pos).getPID());
                ContentResolver resolver = context.getContentResolver();
                resolver.insert(uri, values);
                resolver.notifyChange(Uri.parse("content://media"), null);
            }
        }

        return null;
    }

    @Override
    public boolean onLongClick(View v){
        // The long-pressed view is passed on because its position tag tells getAlbumList which
        // artist to collect.
        showdialog(v);
        // Returning true consumes the long press.
        return true;
    }
}
