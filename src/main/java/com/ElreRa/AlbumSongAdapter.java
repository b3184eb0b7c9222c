/*
 * Binds one album's songs to list rows and handles taps and long presses on them. A tap opens
 * PlayScreen with the chosen song and the whole list. A long press opens an options menu: share
 * the file, queue it, add it to a MediaStore playlist, send a dedication text and then the file to
 * a messaging app, or rewrite the file's ID3 title, album and artist. Each row stores its position
 * as its view tag, and every handler reads that tag back to index songs. The playlist steps share
 * fields: globalSong holds the long-pressed song, playlist and playlistString are filled in the
 * same order, and getPSongList sets key and members before AddToPlaylist reads them.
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
import android.media.MediaPlayer;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class AlbumSongAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener
{
	public static final String TAG = "SongAdapter";
	public long albumid;
	/**
	 * Taken from MediaPlayerSingleton in showdialog, so the menu can ask whether playback is
	 * running.
	 */
	MediaPlayer mPlayer;
	private ArrayList<Song> songs;
	private LayoutInflater songInf;
	Context context;
	/**
	 * Holds the song bound by the most recent getView call, not the song the user touched;
	 * handlers look songs up by view tag instead.
	 */
	public Song currSong;
	/**
	 * Built fresh by PlaylistDialog and filled by GatherPlaylist in the same order as
	 * playlistString, so a dialog index picks the matching Playlist and its PID.
	 */
	private ArrayList<Playlist> playlist;
	private ArrayList<String> playlistString = new ArrayList<String>();
	// set to 1 by getPSongList when the selected song is already in the playlist
	protected int key = 0;
	// Members of the playlist getPSongList read last.
	protected int members;
	/**
	 * Set by showdialog to the long-pressed song; AddToPlaylist and getPSongList read its ID, so
	 * showdialog must run before them.
	 */
	protected Song globalSong;
	/**
	 * Written by both NewPlaylist and MessageDialog; each reads it straight back within the same
	 * click handler.
	 */
	private String messageString = null;
	/**
	 * Intent extra key under which songPicked passes the chosen song to PlayScreen.
	 */
	private static final String CURR_SONG = "currSong";
	protected MediaScannerConnection scanner;
	/**
	 * Menu used while a song is playing or PlayScreen is paused; the index of each entry is the
	 * item number tested in the first handler of showdialog.
	 */
	final CharSequence[] items =
		{ "Share", "Add to Now Playing", "Add to Playlist", "Dedicate Song","Edit Tags" };
	/**
	 * Same menu without "Add to Now Playing", so each later entry sits one index lower than in
	 * items.
	 */
	final CharSequence[] items_no =
		{ "Share", "Add to Playlist", "Dedicate Song","Edit Tags" };

	public AlbumSongAdapter(Context c, ArrayList<Song> theSongs)
	{
		songs = theSongs;
		songInf = LayoutInflater.from(c);
		this.context = c;
	}

	@Override
	public int getCount()
	{
		return songs.size();
	}

	/**
	 * Rows are reached through the position tag set in getView, not through getItem or getItemId,
	 * so these return fixed values.
	 */
	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call and convertView is not reused.
		LinearLayout songLay = (LinearLayout) songInf.inflate(R.layout.album_song, parent, false);
		TextView songView = (TextView) songLay.findViewById(R.id.titleSong);
		TextView artistView = (TextView) songLay.findViewById(R.id.artistSong);
		// Resets the duplicate flag that getPSongList sets.
		key = 0;
		currSong = songs.get(position);
		songView.setText(currSong.getTitle());
		String artist = "<unknown>";

		// The literal "<unknown>" artist is shown as "Unknown"; any other value is shown as
		// stored.
		if (currSong.getArtist().equals(artist))
		{
			artistView.setText("Unknown");

		} else
		{
			artistView.setText(currSong.getArtist());
		}
		// The position tag is the only link from a row back to songs; songPicked and showdialog
		// parse it with Integer.parseInt.
		songLay.setTag(position);
		songLay.setOnClickListener(this);
		songLay.setOnLongClickListener(this);

		return songLay;
	}

	@Override
	public void onClick(View v)
	{
		songPicked(v);

	}

	public void songPicked(View view)
	{
		Intent intent = new Intent(context, PlayScreen.class);
		// Records the tapped position in the static AllSongs.songPos before PlayScreen starts. For
		// example, tapping the third row sets it to 2.
		AllSongs.songPos = Integer.parseInt(view.getTag().toString());
		Song song = songs.get(Integer.parseInt(view.getTag().toString()));
		intent.putExtra(CURR_SONG, song);
		Bundle b = new Bundle();
		// The whole list goes along as "categories", so PlayScreen gets the album's other songs as
		// well as the one tapped.
		b.putParcelableArrayList("categories", songs);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	public void showdialog(final View view)
	{
		mPlayer = MediaPlayerSingleton.getInstance();

		globalSong = new Song();
		globalSong = songs.get(Integer.parseInt(view.getTag().toString()));
		// Chooses between the two menus. "Add to Now Playing" is offered only while the shared
		// player is playing or PlayScreen.paused is 1, when there is a queue to add to.
		if (mPlayer.isPlaying() || PlayScreen.paused == 1)
		{
			final Song song1 = songs.get(Integer.parseInt(view.getTag().toString()));
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Options");

			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int item)
				{
					if (item == 0)
					{
						Uri uri = Uri.parse("file:///" + song1.getPath());
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("audio/*");
						share.putExtra(Intent.EXTRA_STREAM, uri);
						context.startActivity(Intent.createChooser(share, "Share via"));

					}

					if (item == 1)
					{
						PlayScreen.songListAdd(song1);
						Toast.makeText(context, "Song Successfully Added!", Toast.LENGTH_SHORT).show();
					}

					if (item == 2)
					{

						PlaylistDialog();
					}

					if (item == 3)
					{
						BuildDialog(song1);
					}
					if (item == 4)
					{
						// On API 19 (KITKAT) and above, a warning about writing to external
						// storage comes first, and the tag editor opens only after "Ok". Older
						// versions go straight to the editor.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						{
							WarningDialog(song1);
						}
						else
						{
							TagDialog(song1);
						}
					}

				}

			});

			AlertDialog alert = builder.create();
			alert.show();
		} else
		{
			final Song song1 = songs.get(Integer.parseInt(view.getTag().toString()));
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Options");

			builder.setItems(items_no, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int item)
				{
					if (item == 0)
					{
						Uri uri = Uri.parse("file:///" + song1.getPath());
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("audio/*");
						share.putExtra(Intent.EXTRA_STREAM, uri);
						context.startActivity(Intent.createChooser(share, "Share via"));

					}

					// Here index 1 means "Add to Playlist", because items_no lacks the queue entry
					// that items has at index 1.
					if (item == 1)
					{
						PlaylistDialog();
					}

					if (item == 2)
					{
						BuildDialog(song1);
					}
					
					if (item == 3)
					{
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						{
							WarningDialog(song1);
						}
						else
						{
							TagDialog(song1);
						}
					}

				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

	}
	
	/**
	 * Shows a notice and opens TagDialog only when the user presses "Ok". There is no negative
	 * button, so dismissing the dialog skips the editor.
	 */
	protected void WarningDialog(final Song song)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Alert:");
		builder.setMessage("We've detetcted that your Android version may not allow changing audio tag for files in external storage."+
				"For better results move your audio file to internal storage and then try.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				TagDialog(song);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Builds three unlabelled fields, prefilled in order with the title, album key and artist.
	 * "Update" passes their text to EditTags in that same order.
	 */
	protected void TagDialog(final Song song)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Update:");
		LinearLayout layout = new LinearLayout(context);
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
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				EditTags(song, titleBox.getText().toString(), albumBox.getText().toString(), artistBox.getText().toString());
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reads the file's existing ID3 data with MyID3, then writes a new MusicMetadata holding the
	 * edited title, artist and album. After that, MediaStore is asked to rescan the file.
	 */
	protected void EditTags(final Song song, String title, String album, String artist)
	{
		java.io.File src = new java.io.File(song.getPath());
		MusicMetadataSet src_set = null;
		try {
			src_set = new MyID3().read(src);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// If the read threw or found nothing, src_set is null: the write is skipped and only a log
		// line is written. The rescan below still runs.
		if (src_set == null)
		{
			Log.i("NULL", "NULL");
		}
		else
		{
			// Reads the current artist and album only to log them. Any exception here is printed,
			// and the write below still goes ahead.
			try {
			IMusicMetadata metadata = src_set.getSimplified();
			String artist1 = metadata.getArtist();
			String album1 = metadata.getAlbum();
			metadata.getSongTitle();
			metadata.getTrackNumber();
			
			Log.i("artist", artist1);
			Log.i("album", album1);

			
			} catch (Exception e) { e.printStackTrace(); }
			
			MusicMetadata meta = new MusicMetadata("name");
			meta.setSongTitle(title);
			meta.setArtist(artist);
			meta.setAlbum(album);
			try {
				new MyID3().update(src, src_set, meta);
				// The toast appears only when update returns without throwing. Each of the three
				// caught exceptions just prints its stack trace.
				Toast.makeText(context, "Tags Updated", Toast.LENGTH_SHORT).show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ID3WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The field must be assigned before connect(), because both callbacks use scanner. After
		// connecting, the file's path is scanned; when the scan completes, the connection is
		// closed.
		scanner = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient()
		{
			
			@Override
			public void onScanCompleted(String path, Uri uri)
			{
				scanner.disconnect();
			}
			
			@Override
			public void onMediaScannerConnected()
			{
				scanner.scanFile(song.getPath(), "audio/*");
			}
		});
		scanner.connect();
	}

	/**
	 * Lists the existing playlists by name. Picking one adds globalSong to it, and "Add New" asks
	 * for a name for a new playlist.
	 */
	@SuppressWarnings("rawtypes")
	protected void PlaylistDialog()
	{
		// Reset before GatherPlaylist appends, so indexes in this dialog line up with playlist
		// entries.
		playlist = new ArrayList<Playlist>();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select Playlist");
		GatherPlaylist();
		CharSequence[] chars = playlistString.toArray(new CharSequence[playlistString.size()]);
		builder.setItems(chars, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				AddToPlaylist(which);

			}
		});

		new PlaylistAdapter(context, playlist, globalSong);

		builder.setPositiveButton("Add New", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				NewPlaylist();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	protected void GatherPlaylist()
	{
		// Only playlistString is cleared here, so callers must give playlist a fresh list first,
		// as PlaylistDialog does.
		playlistString.clear();
		ContentResolver cr = context.getContentResolver();
		Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		Cursor c = cr.query(uri, null, null, null, null);
		c.moveToFirst();
		if (c != null && c.moveToFirst())
		{
			do
			{
				String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				long PID = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
				playlist.add(new Playlist(PID, plName));
				playlistString.add(plName);
			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * Appends globalSong to the chosen playlist unless getPSongList finds it already there. It
	 * always returns null.
	 */
	@SuppressWarnings("rawtypes")
	protected String AddToPlaylist(int item)
	{
		getPSongList(item);

		// On a duplicate, the song is not inserted, and key is reset so the next check starts
		// clean.
		if (key == 1)
		{
			Toast.makeText(context, "Already Present", Toast.LENGTH_LONG).show();
			key = 0;
		}

		else
		{

			// The new member goes after the members getPSongList counted.
			int order = members + 1;
			// Example: if getPSongList counted 3 members, the song is inserted with PLAY_ORDER 4.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
			values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, globalSong.getID());
			Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.get(item).getPID());
			ContentResolver cr = context.getContentResolver();
			cr.insert(uri, values);
			cr.notifyChange(Uri.parse("content://media"), null);
		}
		return null;
	}

	/**
	 * Scans the playlist's members. It sets key to 1 if any member's AUDIO_ID equals globalSong's
	 * ID, and stores the member count in members. It never sets key back to 0.
	 */
	protected void getPSongList(int item)
	{
		long ID = playlist.get(item).getPID();
		Uri mediaContentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", ID);
		Cursor mediaCursor = context.getContentResolver().query(mediaContentUri, null, null, null, null);
		if (mediaCursor != null && mediaCursor.moveToFirst())
		{
			do
			{
				long songId = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
				if (songId == globalSong.getID())
				{
					key = 1;
				}

			} while (mediaCursor.moveToNext());

		}
		members = mediaCursor.getCount();
		mediaCursor.close();
	}

	protected void NewPlaylist()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Enter Name");

		final EditText edittext = new EditText(context);
		builder.setView(edittext);

		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				messageString = edittext.getText().toString();

				CreatePlaylist(messageString);

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Looks for a playlist with the same name, ignoring case. A playlistId of 0 means no playlist
	 * by that name was found.
	 */
	protected void CreatePlaylist(final String pName)
	{
		final ContentResolver cr = context.getContentResolver();
		Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		long playlistId;
		playlistId = 0;
		Log.d("SongAdapter", "Checking for existing playlist for " + pName);
		Cursor c = cr.query(uri, null, null, null, null);
		c.moveToFirst();
		if (c != null && c.moveToFirst())
		{
			do
			{
				String plName = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				if (plName.equalsIgnoreCase(pName))
				{
					playlistId = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
					break;
				}
			} while (c.moveToNext());
		}
		c.close();
		final int[] remove = new int[1];
		// a new name is created right away; an existing one only after the user confirms
		remove[0] = playlistId == 0 ? 1 : 0;

		// For an existing name, the method only shows a confirmation here and returns. "Yes"
		// deletes the old playlist and calls CreatePlaylist again; that call finds no match, so it
		// creates the playlist. "No" does nothing.
		if (playlistId != 0)
		{
			final Uri deleteUri = ContentUris.withAppendedId(uri, playlistId);
			Log.d("SongAdapter", "REMOVING Existing Playlist: " + playlistId);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Warning");
			builder.setMessage("A Playlist already exists with the same name. Creating a new one will delete the existing one. Are you sure you want to continue?");

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					remove[0] = 1;
					cr.delete(deleteUri, null, null);
					CreatePlaylist(pName);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{

				}
			});

			AlertDialog alert = builder.create();
			alert.show();

			if (remove[0] == 1)
			{
				cr.delete(deleteUri, null, null);
			}
		}

		if (remove[0] == 1)
		{
			Log.d("SongAdapter", "CREATING PLAYLIST: " + pName);
			ContentValues v = new ContentValues();

			v.put(MediaStore.Audio.Playlists.NAME, pName);
			// MediaStore DATE_MODIFIED is stored in seconds, so the milliseconds from
			// currentTimeMillis are divided by 1000.
			v.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			Uri newpl = cr.insert(uri, v);
			Log.d("SongAdapter", "Added PlayLIst: " + newpl);

		}
		remove[0] = 0;
	}

	/**
	 * The dedication runs in steps: this notice, then MessageDialog for the text, then SongDialog
	 * for the audio file. Each step opens only from the previous dialog's "Okay".
	 */
	protected void BuildDialog(final Song song)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Dedication");
		builder.setMessage("To dedicate a song via 'WhatsApp' first you have to write your dedication message and send it,"
				+ "Once send come back to app to to send the Audio File. ");
		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				MessageDialog(song);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void MessageDialog(final Song song)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Message:");

		final EditText edittext = new EditText(context);
		edittext.setSingleLine(false);
		edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

		builder.setView(edittext);

		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				// The typed text gets a fixed signature appended before it is sent as plain text.
				messageString = edittext.getText().toString() + " - Dedicated via Geet Music";

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);

				sharingIntent.setType("text/plain");
				// Setting the package limits the send to a single messaging app instead of showing
				// a chooser.
				sharingIntent.setPackage("com.whatsapp");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, messageString);
				try
				{
					context.startActivity(sharingIntent);
					// SongDialog follows startActivity inside the try block. If that app is not
					// installed, the exception is swallowed and no audio prompt appears.
					SongDialog(song);
				} catch (ActivityNotFoundException ex)
				{
					
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	protected void SongDialog(final Song song)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Send Audio Clip Now?");
		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Uri uri = Uri.parse("file:///" + song.getPath());
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("audio/*");
				sharingIntent.setPackage("com.whatsapp");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
				try
				{
					context.startActivity(sharingIntent);
				} 
				catch (ActivityNotFoundException ex)
				{
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public boolean onLongClick(View v)
	{
		// Each long press on a row opens the options menu for that row's song.
		showdialog(v);
		// Returning true consumes the long click.
		return true;
	}
}
