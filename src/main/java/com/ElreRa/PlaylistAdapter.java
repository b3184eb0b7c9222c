/*
 * Lists playlists by name and ties every row to one song given at construction. A tap appends that
 * song to the tapped playlist in MediaStore. A long press reads the playlist's members, resolves
 * each member's audio ID to a full Song, and shows the result in a dialog through
 * NowPlayingListAdapter. Each row's position is stored as its tag, and every handler maps it back
 * to the playlist list.
 */
package com.ElreRa;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{
    /**
     * Holds the row bound last by getView; the handlers use the row tag instead.
     */
    public Playlist pList;
    Context context;
    public String TAG="PlaylistAdapter";
    private ArrayList<Playlist> playlist;
    /**
     * Rebuilt on each long press; GetSongFromID appends to it, so it must exist before that method
     * runs.
     */
    private ArrayList<Song> songList;
    private LayoutInflater plistInf;
    /**
     * The song that a tap adds to the tapped playlist.
     */
    private Song song;


    public PlaylistAdapter(Context c,ArrayList<Playlist> Playlists,Song thissong) {
        playlist = Playlists;
        plistInf = LayoutInflater.from(c);
        context = c;
        song=thissong;
    }

    @Override
    public int getCount() {
        return playlist.size();
    }

    @Override
    public Object getItem(int i) { return null; }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated for each call, and any recycled view is not reused.
        LinearLayout songLay = (LinearLayout) plistInf.inflate
                (R.layout.activity_playlist_popup, viewGroup, false);
        //get title view
        TextView songView = (TextView) songLay.findViewById(R.id.song_title);
        //get Playlist using position
        pList = playlist.get(i);
        //set title string
        songView.setText(pList.getPName());
        //set position as tag
        songLay.setTag(i);
        songLay.setOnClickListener(this);
        songLay.setOnLongClickListener(this);
        return songLay;
    }

    public void onClick(View view) {
        AddToPlaylist(view);
    }

    //Add to selected Playlist
    @SuppressLint("InlinedApi")
    protected String AddToPlaylist(View view) {
        // The song goes after the members of the tapped row's playlist.
        Cursor members = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.get(Integer.parseInt(view.getTag().toString())).getPID()), null, null, null, null);
        // Next play order after the current members, e.g. an empty playlist gives order 1.
        int order = members.getCount() + 1;
        members.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
        // The member row references the song by its media ID.
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song.getID());
        String contentType = "external";
        long id = playlist.get(Integer.parseInt(view.getTag().toString())).getPID();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(contentType, id);

        ContentResolver resolver = context.getContentResolver();
        resolver.insert(uri, values);

        Uri tgt = Uri.parse("content://media");
        resolver.notifyChange(tgt, null);

        // Always null; onClick does not read it.
        return null;
    }


    protected void SongsFromPList(View view1) {
        // Playlist ID taken from the long-pressed row's tag.
        long ID=playlist.get(Integer.parseInt(view1.getTag().toString())).getPID();
        Uri itemUri = MediaStore.Audio.Playlists.Members.getContentUri("external",ID);
        // A fresh list per call, so members from an earlier long press do not carry over.
        songList=new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;
        String order = null;
        String[] projection = new String[]{
                MediaStore.Audio.Playlists.Members._ID,
        };
        ContentResolver resolver = context.getContentResolver();
        // With no sort order given, member rows come back in the provider's default order.
        Cursor c = resolver.query(itemUri, null, selection, selectionArgs, order);

        if (c != null && c.moveToFirst()) {
            do {
                long AudioID = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                // Each member's audio ID is resolved by a separate query; a member with no
                // matching media row adds nothing.
                GetSongFromID(AudioID);
            }
            while (c.moveToNext());
        }
        c.close();

        Dialog dialog = new Dialog(context);
        // The dialog reuses the now-playing layout and its list, filled with the resolved songs,
        // so rows there get the same tap and long-press actions.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_nowplaying_main, null);
        ListView lv = (ListView) view.findViewById(R.id.nowplaying_list);
        NowPlayingListAdapter clad = new NowPlayingListAdapter(context, songList);
        lv.setAdapter(clad);
        dialog.setContentView(view);
        dialog.setTitle("Now Playing");
        dialog.show();
    }

    public void GetSongFromID(long ID)
    {
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                android.provider.MediaStore.Audio.Media.TITLE,
                android.provider.MediaStore.Audio.Media._ID,
                android.provider.MediaStore.Audio.Media.ARTIST,
                android.provider.MediaStore.Audio.Media.ALBUM_ID,
                android.provider.MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM
        };
        // Matches at most one media row by _ID, bound as a string argument, e.g. ID 57 gives
        // selection "_id=?" with argument "57".
        String selection = android.provider.MediaStore.Audio.Media._ID + "=?";
        String[] selectionArgs = {ID + ""};
        String DefaultColumnOrder = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor musicCursor = resolver.query(musicUri, projection, selection, selectionArgs, DefaultColumnOrder);
        if (musicCursor != null && musicCursor.moveToFirst()) {
            do {
                long id = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String Name = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String Artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long AlbumID = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String Data = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String AlbumKey = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                // Appends to songList, which SongsFromPList creates before calling in.
                songList.add(new Song(id, Name, Artist, AlbumID, Data, AlbumKey));

            }
            while (musicCursor.moveToNext());
        }
        musicCursor.close();
    }

    @Override
    public boolean onLongClick(View view) {
        SongsFromPList(view);
        // Returning true stops the tap handler from also firing after a long press.
        return true;
    }
}
