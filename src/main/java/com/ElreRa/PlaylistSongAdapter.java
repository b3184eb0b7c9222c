/*
 * Shows the songs of one MediaStore playlist as cards with title, artist and album art, and
 * handles taps and long presses on them. getView tags each row with its list position, and onClick
 * and showdialog read that tag back to find the song. A tap opens PlayScreen with the chosen song
 * and the whole list. A long press opens an options dialog whose choices depend on whether the
 * shared MediaPlayerSingleton is playing or PlayScreen.paused is 1. Deleting removes the member
 * row from MediaStore, drops the song from the list the caller passed in, and redraws the rows.
 */
package com.ElreRa;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlaylistSongAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The index of each label is the `item` value tested in showdialog's listeners, so reordering
     * either array changes which action runs.
     */
    final CharSequence[] items = {"Share" , "Add to Now Playing", "Delete from Playlist"};
    final CharSequence[] items_no = {"Share" , "Delete from Playlist"};
    public Song globalSong;
    public Song currSong;
    protected CheckBox cBox;
  /**
   * Intent extra key under which onClick hands the tapped Song to PlayScreen.
   */
  private static final String CURR_SONG = "currSong";
  protected Playlist playlist;
  protected MediaPlayerSingleton mPlayer;
  public long albumid;


  /**
   * This is the list object the constructor received, so removals made here also change the
   * caller's list.
   */
  private ArrayList<Song> songs;

  private LayoutInflater songInf;
  Context context;

  public PlaylistSongAdapter(Context c, ArrayList<Song> theSongs, Playlist selectedPlaylist) {
    songs = theSongs;
    playlist = selectedPlaylist;
    songInf = LayoutInflater.from(c);
    context = c;

  }

  @Override
  public int getCount() {
    return songs.size();
  }

  /**
   * Rows find their song through the position tag set in getView, not through getItem or
   * getItemId.
   */
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is ignored, so every call inflates a new row that gets its own tag and
    // listeners.
    LinearLayout songLay = (LinearLayout) songInf.inflate
      (R.layout.playlist_song, parent, false);

    TextView songView = (TextView) songLay.findViewById(R.id.song_title);
    TextView artistView = (TextView) songLay.findViewById(R.id.song_artist);
    ImageView albumart = (ImageView) songLay.findViewById(R.id.albumArt);
    CardView view = (CardView) songLay.findViewById(R.id.cardView);
    // The field is overwritten on each getView call, so it refers to the checkbox of the most
    // recently built row.
    cBox = (CheckBox) songLay.findViewById(R.id.checkBox);
    cBox.setVisibility(View.GONE);


    currSong = songs.get(position);


    songView.setText(currSong.getTitle());
    // An artist equal to the literal "<unknown>" is shown as "Unknown"; any other value is shown
    // as stored.
    String artist = "<unknown>";
    if(currSong.getArtist().equals(artist)) {
      artistView.setText("Unknown");
    }else {
      artistView.setText(currSong.getArtist());
    }
    Uri sArtworkUri = Uri
      .parse("content://media/external/audio/albumart");


    Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumID());

    // Picasso loads the image asynchronously and shows R.drawable.head if the load fails.
    Picasso.with(context).load(uri).error(context.getResources().getDrawable(R.drawable.head)).into(albumart);


    // The position is stored as a boxed Integer and parsed back through toString; for example, the
    // third row carries tag 2.
    songLay.setTag(position);
    songLay.setOnClickListener(this);
    songLay.setOnLongClickListener(this);




    return songLay;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(context, PlayScreen.class);


    // Stores the tapped index in the static AllSongs.songPos before PlayScreen starts.
    AllSongs.songPos = Integer.parseInt(v.getTag().toString());
    Song song = songs.get(Integer.parseInt(v.getTag().toString()));
    intent.putExtra(CURR_SONG, song);


    Bundle b = new Bundle();
    // The whole list goes under "categories", so PlayScreen receives the playlist along with the
    // single song under CURR_SONG.
    b.putParcelableArrayList("categories", songs);
    intent.putExtras(b);

    context.startActivity(intent);




  }

  /**
   * Reads the long-pressed song from the view's tag into globalSong, which the dialog listeners
   * act on after the dialog closes.
   */
  public void showdialog(View view) {
    globalSong = new Song();
    globalSong = songs.get(Integer.parseInt(view.getTag().toString()));
    mPlayer = MediaPlayerSingleton.getInstance();
    // Nothing playing or paused: "Add to Now Playing" is not offered
    if(!mPlayer.isPlaying()&&PlayScreen.paused!=1) {


      globalSong = songs.get(Integer.parseInt(view.getTag().toString()));

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle("Options");



      // In items_no, index 0 is Share and index 1 is Delete. In items (used below), index 1 is Add
      // and index 2 is Delete.
      builder.setItems(items_no, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
          if (item == 0) {

            Uri uri = Uri.parse("file:///" + globalSong.getPath());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, "Share via"));
          }

          if (item == 1) {
            // MediaStore is updated first. The song is then removed from the local list by
            // List.remove(Object), and notifyDataSetChanged rebuilds the rows so that their tags
            // match the shifted positions.
            DeleteFromPlaylist(context, playlist.getPID(), globalSong.getID());
            songs.remove(globalSong);
            notifyDataSetChanged();

          }

        }
      });
      AlertDialog alert = builder.create();
      alert.show();


    } else {

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle("Options");



      builder.setItems(items, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
          if (item == 0) {

            Uri uri = Uri.parse("file:///" + globalSong.getPath());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, "Share via"));
          }
          if (item == 1) {
            // Passes the song to the static PlayScreen.songListAdd; this playlist itself is left
            // unchanged.
            PlayScreen.songListAdd(globalSong);
            Toast.makeText(context, "Song Successfully Added!",
              Toast.LENGTH_SHORT).show();


          }

          if (item == 2) {
            DeleteFromPlaylist(context, playlist.getPID(), globalSong.getID());
            songs.remove(globalSong);
            notifyDataSetChanged();

          }

        }
      });
      AlertDialog alert = builder.create();
      alert.show();

    }
  }

  /**
   * Deletes every member row of the given playlist whose audio_id matches. If the same song was
   * added twice, both entries go. The number of rows removed is only logged.
   */
  protected void DeleteFromPlaylist(Context context, long playlistId, long audioId ){

    Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

    ContentResolver resolver = context.getContentResolver();

    int deleted = resolver.delete(uri,"audio_id = ? ", new String[]{Long.toString(audioId)});
    Log.e("DeleteFromPlaylist",("" + deleted));
  }


  @Override
  public boolean onLongClick(View v) {
    showdialog(v);
    // Returning true consumes the long press, so no click follows on release.
    return true;
  }
}
