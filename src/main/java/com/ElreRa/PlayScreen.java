/*
 * Runs the full-screen player for one track picked from a song list passed in the launch intent,
 * using a shared media player singleton and an ongoing notification that mirrors the current song.
 * playSong loads, prepares and starts currsong, or only refreshes the screen when
 * MainActivity.controlIntent is nonzero. It then starts a poller thread that moves the seek bar
 * and rebuilds the notification. onClick handles play/pause, next and previous by moving
 * AllSongs.songPos over songList or its shuffled copy, and also the loop and shuffle toggles, the
 * now-playing list, the sleep timer and an options menu. Track completion and left/right swipes
 * reuse next and prev by simulating taps, and the options menu opens chained dialogs that add to
 * or create MediaStore playlists, share the file, or rewrite ID3 tags and rescan it.
 */
package com.ElreRa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * Implements Runnable for the seek bar poller, the click and seek listeners for its own controls,
 * and the completion listener it registers on the shared player.
 */
public class PlayScreen extends ActionBarActivity implements Runnable, View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener
{
	/**
	 * Static view references are assigned in onCreate; the static helpers playbutton, pausebutton
	 * and clockbutton load icons into them, so they depend on onCreate having run.
	 */
	public static ImageView prev, next, options, playnotif,sleeptimer;
	public static ImageView playPause;
	protected TextView songTitle;
	protected TextView songArtist;
	public static ImageView loop, shuffle;
	String TAG="PlayScreen";
	public static ImageView plist;
	/**
	 * The loop and shuffle modes are static and onCreate does not reset them, so the flags keep
	 * their values for the life of the process.
	 */
	protected static boolean looping = false;
	protected static boolean shuffling = false;
	/**
	 * Application context, set in onCreate before any Picasso call, and read by the static icon
	 * and notification helpers.
	 */
	public static Context context;
	protected SeekBar seekbar;
	/**
	 * Set to 1 when the play button pauses playback and to 0 whenever playSong or the play button
	 * starts it.
	 */
	public static int paused = 0;
	/**
	 * Kept in a field because the scanner client's callbacks, created together with the
	 * connection, need it to call scanFile and disconnect.
	 */
	protected MediaScannerConnection scanner;
	// Notifications Intents Identifiers
	protected static String Play_Pause = "com.musicplayer.playscreen.playpause";
	protected static String Next_Song = "com.musicplayer.playscreen.nextsong";
	protected static String Prev_Song = "com.musicplayer.playscreen.prevsong";
	protected static String Quit = "com.musicplayer.playscreen.quit";
	/**
	 * Sleep timer actions broadcast by TimeSelect, one for each entry of sleeptime, in the same
	 * order.
	 */
	protected static String fifteen_min = "com.musicplayer.playscreen.fifteen_min";
	protected static String thirty_min = "com.musicplayer.playscreen.thirty_min";
	protected static String fourty_five = "com.musicplayer.playscreen.fourty_five";
	protected static String hour = "com.musicplayer.playscreen.hour";
	protected static String two_hour = "com.musicplayer.playscreen.two_hour";
	// Notification
	protected static NotificationCompat.Builder mNotificationBuilder;
	/**
	 * playScreen and relativeLayout are both looked up from the same view id; one gets the swipe
	 * listener and the other the album art background.
	 */
	protected RelativeLayout playScreen;
	protected RelativeLayout relativeLayout;
	/**
	 * Becomes 1 when getPSongList finds the current song in the chosen playlist; AddToPlaylist
	 * sets it back to 0 after showing the toast.
	 */
	protected int key;
	// Members of the playlist getPSongList read last.
	protected int members;
	// The thread that moves the seek bar; an older one stops when a new one starts.
	protected static volatile Thread poller;
	/**
	 * The track being played; next/prev handling replaces it, and the notification builders, share
	 * and tag dialogs all read it.
	 */
	protected static Song currsong;
	/**
	 * Intent extra key for the Song to play; the list itself arrives under "categories".
	 */
	private static final String CURR_SONG = "currSong";
	protected Uri trackpath;
	/**
	 * Index into this list, or into shuffleSong while shuffling, is the shared AllSongs.songPos.
	 */
	protected static ArrayList<Song> songList;
	/**
	 * Holds the text last confirmed in the playlist-name or dedication dialog.
	 */
	protected static String messageString = null;
	/**
	 * Rebuilt by PlaylistDialog and filled by GatherPlaylist in step with playlistString, so a
	 * dialog item index also selects the matching playlist id here.
	 */
	private static ArrayList<Playlist> playlist;
	private static ArrayList<String> playlistString;
	/**
	 * The order matters: the options handler maps index 0 to share, 1 to add to playlist, 2 to
	 * dedicate and 3 to edit tags.
	 */
	final CharSequence[] items = { "Share", "Add to Playlist",
			"Dedicate Song","Edit Tags" };
	/**
	 * TimeSelect maps indexes 0 to 4 to the five sleep actions, and the same text appears in the
	 * confirm dialog and the toast.
	 */
	final CharSequence[] sleeptime = { "15 Minutes", "30 Minutes",
			"45 Minutes","1 Hour","2 Hour" };
	/**
	 * Filled from songList and shuffled when shuffle is switched on, and cleared when it is
	 * switched off.
	 */
	protected ArrayList<Song> shuffleSong;
	/**
	 * Both singletons are shared with the rest of the app; stimer.isRunning decides which clock
	 * icon is shown and what a tap on the clock does.
	 */
	protected MediaPlayerSingleton mPlayer=MediaPlayerSingleton.getInstance();
	protected SleepTimerSingleton stimer=SleepTimerSingleton.getInstance();
	 
	/**
	 * Reads currsong and songList from the intent; currsong must be present because its album art
	 * is read straight away for the background. It then wires every control, starts playback
	 * through playSong and posts the notification.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_screen);
		// Must be assigned before the Picasso calls below and before the static helpers are used.
		context = getApplicationContext();
		currsong = getIntent().getParcelableExtra(CURR_SONG);
		songList = new ArrayList<Song>();
		// The empty list created just above is replaced by whatever the "categories" extra holds.
		songList = this.getIntent().getExtras().getParcelableArrayList("categories");
		relativeLayout = (RelativeLayout) findViewById(R.id.playScreen);
		Drawable d = new BitmapDrawable(getResources(),
				currsong.getAlbumart(getApplicationContext()));
		relativeLayout.setBackground(d);
		options = (ImageView) findViewById(R.id.option);
		plist = (ImageView) findViewById(R.id.plist);
		sleeptimer = (ImageView) findViewById(R.id.clockView);
		// If a sleep timer is still running from an earlier visit, the clock starts with its
		// active icon.
		if(stimer.isRunning)
		Picasso.with(context).load(R.drawable.clock_active).into(sleeptimer);
		playScreen = (RelativeLayout) findViewById(R.id.playScreen);
		songTitle = (TextView) findViewById(R.id.stitle);
		songArtist = (TextView) findViewById(R.id.artist);
		playPause = (ImageView) findViewById(R.id.playPause);
		next = (ImageView) findViewById(R.id.next);
		prev = (ImageView) findViewById(R.id.prev);
		loop = (ImageView) findViewById(R.id.loop);
		playnotif = (ImageView)findViewById(R.id.notification_expanded_base_play);
		shuffle = (ImageView) findViewById(R.id.shuffle);
		seekbar = (SeekBar) findViewById(R.id.progress);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);
		playPause.setOnClickListener(this);
		loop.setOnClickListener(this);
		shuffle.setOnClickListener(this);
		options.setOnClickListener(this);
		sleeptimer.setOnClickListener(this);
		key = 0;
		plist.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(this);
		seekbar.setEnabled(true);
		Picasso.with(context).load(R.drawable.loop)
				.into(loop);
		Picasso.with(context).load(R.drawable.shuffle)
				.into(shuffle);
		// shuffleSong must exist before playSong runs, because playSong's failure path sizes it
		// while shuffling is on.
		shuffleSong = new ArrayList<Song>();
		playSong();
		// playSong already calls buildNotif; this second call posts under the same notification
		// id, so it replaces the first.
		buildNotif();

		// GESTURE CONTROL
		playScreen.setOnTouchListener(new OnSwipeTouchListener(
				getApplicationContext()) {
			@Override
			public void onSwipeTop() {
			}

			@Override
			public void onSwipeRight() {
				prev.performClick();
			}

			@Override
			public void onSwipeLeft() {
				next.performClick();
			}

			@Override
			public void onSwipeBottom() {
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		IntentFilter TrackIntent = new IntentFilter();
		TrackIntent.addAction(Play_Pause);
		TrackIntent.addAction(Next_Song);
		TrackIntent.addAction(Prev_Song);
		TrackIntent.addAction(Quit);
	}

	/**
	 * These static icon setters can be called from other classes, but only after onCreate has set
	 * context and the views.
	 */
	public static void playbutton() {
		Picasso.with(context).load(R.drawable.play).into(playPause);
	}

	public static void pausebutton() {
		Picasso.with(context).load(R.drawable.pause).into(playPause);
	}
	public static void clockbutton(){
		Picasso.with(context).load(R.drawable.clock).into(sleeptimer);
	}

	/**
	 * Appends the whole of songList to shuffleSong and shuffles it; shuffleSong is cleared when
	 * shuffle turns off, so each activation starts again from the full list.
	 */
	public void getSongList() {
		shuffleSong.addAll(songList);
		Collections.shuffle(shuffleSong);
	}

	/**
	 * Queries every external MediaStore playlist and adds one Playlist and one name for each row;
	 * playlist must already be initialized, which PlaylistDialog does first.
	 */
	protected void GatherPlaylist() {
		playlistString = new ArrayList<String>();
		playlistString.clear();
		ContentResolver resolver = getContentResolver();
		Uri playlists = Playlists.EXTERNAL_CONTENT_URI;
		Cursor c = resolver.query(playlists, null, null, null, null);

		c.moveToFirst();
		// Both lists gain exactly one entry per row in cursor order, so position i in
		// playlistString matches position i in playlist.
		if (c != null && c.moveToFirst()) {
			do {
				String plName = c.getString(c.getColumnIndex(Playlists.NAME));
				long playlistId = c.getLong(c.getColumnIndex(Playlists._ID));
				playlist.add(new Playlist(playlistId, plName));
				playlistString.add(plName);
			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * Shows the playlist names; tapping one passes its index to AddToPlaylist, and "Add New" opens
	 * the name dialog instead.
	 */
	protected void PlaylistDialog() {
		// Reset before GatherPlaylist appends to it, so indexes start at 0 for this dialog.
		playlist = new ArrayList<Playlist>();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Playlist");
		GatherPlaylist();

		CharSequence[] chars = playlistString
				.toArray(new CharSequence[playlistString.size()]);
		builder.setItems(chars, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AddToPlaylist(which);
			}
		});
		builder.setPositiveButton("Add New",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NewPlaylist();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Calls getPSongList to set key and members, then either reports a duplicate or inserts the
	 * current song as a new member. The return value is always null.
	 */
	protected String AddToPlaylist(int item) {
		getPSongList(item);
		if (key == 1) {

			Toast.makeText(getApplicationContext(), "Already Present",
					Toast.LENGTH_LONG).show();
			key = 0;
		} else {
			// The new member goes after the members getPSongList counted.
			int order = members + 1;
			ContentValues values = new ContentValues();
			// For a playlist with 3 members the new row gets play order 4; the post-increment only
			// changes the local variable after the value has been stored.
			values.put(Playlists.Members.PLAY_ORDER, order++);
			values.put(Playlists.Members.AUDIO_ID, currsong.getID());
			Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(
					"external", playlist.get(item).getPID());
			ContentResolver resolver = getContentResolver();
			resolver.insert(uri, values);
			// Notifies observers of the media provider that its content changed.
			resolver.notifyChange(Uri.parse("content://media"), null);
		}
		return null;
	}

	/**
	 * Only sets key to 1, never back to 0; callers must clear it afterwards. It also counts the
	 * members.
	 */
	protected void getPSongList(int item) {

		// item must be a valid index into the playlist list filled by the latest GatherPlaylist.
		long ID = playlist.get(item).getPID();
		Uri mediaContentUri = MediaStore.Audio.Playlists.Members.getContentUri(
				"external", ID);

		Cursor mediaCursor = getContentResolver().query(mediaContentUri, null,
				null, null, null);

		// flag the current song if the playlist already contains it
		if (mediaCursor != null && mediaCursor.moveToFirst()) {
			do {
				long id = mediaCursor.getLong(mediaCursor
						.getColumnIndex(Playlists.Members.AUDIO_ID));
				// Matches on the member's audio id against the MediaStore id of currsong.
				if (id == currsong.getID())
					key = 1;
			} while (mediaCursor.moveToNext());

		}
		// The row count of the members cursor is what AddToPlaylist uses to place the new entry.
		members = mediaCursor.getCount();
		mediaCursor.close();
	}

	/**
	 * Passes the typed name to CreatePlaylist as entered, with no check on the text.
	 */
	protected void NewPlaylist() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Name");

		// Set up the input
		final EditText edittext = new EditText(this);
		builder.setView(edittext);

		// Set up the buttons
		builder.setPositiveButton("Okay",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						messageString = edittext.getText().toString();
						
						CreatePlaylist(messageString);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Looks for a playlist whose name matches pName ignoring case, so "Rock" matches "rock". If
	 * none matches, it inserts a new playlist; if one matches, it asks before replacing it.
	 */
	protected void CreatePlaylist(final String pName) {
		final ContentResolver resolver = getContentResolver();
		Uri playlists = Playlists.EXTERNAL_CONTENT_URI;

		// check for an existing playlist with the same name (case-insensitive)
		long playlistId = 0;
		Log.d(TAG, "Checking for existing playlist for " + pName);
		Cursor c = resolver.query(playlists, null, null, null, null);

		c.moveToFirst();
		if (c != null && c.moveToFirst()) {
			do {
				String plName = c.getString(c.getColumnIndex(Playlists.NAME));
				if (plName.equalsIgnoreCase(pName)) {
					playlistId = c.getLong(c.getColumnIndex(Playlists._ID));
					break;
				}
			} while (c.moveToNext());
		}
		c.close();
		// A one-element array so the anonymous listener can write to it while the variable itself
		// stays effectively final.
		final int[] remove = { 0 };
		if (playlistId != 0) {
			final Uri deleteUri = ContentUris.withAppendedId(playlists, playlistId);
			Log.d(TAG, "REMOVING Existing Playlist: " + playlistId);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Warning");
			builder.setMessage("A Playlist already exists with the same name. Creating a new one will delete the existing one. Are you sure you want to continue?");

			// Set up the buttons
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes deletes the existing playlist and calls CreatePlaylist again;
							// that call finds no match and takes the insert path.
							remove[0] = 1;
							resolver.delete(deleteUri, null, null);
							CreatePlaylist(pName);
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			AlertDialog alert = builder.create();
			alert.show();

			// Delete playlist if existing playlist found.
			if (remove[0] == 1) {
				resolver.delete(deleteUri, null, null);
			}
		}
		// Create a new playlist with the current timestamp and name
		if (remove[0] == 1 || playlistId == 0) {
			Log.d(TAG, "CREATING PLAYLIST: " + pName);
			ContentValues v = new ContentValues();
			v.put(Playlists.NAME, pName);
			// DATE_MODIFIED is given in seconds.
			v.put(Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			Uri newpl = resolver.insert(playlists, v);
			Log.d(TAG, "Added PlayLIst: " + newpl);
		}
		remove[0] = 0;
	}

	/**
	 * Builds an ongoing, max-priority notification with collapsed and expanded custom layouts
	 * showing currsong's art, title and artist. Each layout has previous, play/pause, next and
	 * collapse buttons that broadcast this class's action strings. The button shows the pause
	 * icon, and the notification is posted under a fixed id so each call replaces the last one.
	 */
	public static void buildNotif() {
		// Clicking the notification will lead us to the MainActivity
		Intent intent = new Intent(context, MainActivity.class);

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		mNotificationBuilder = new NotificationCompat.Builder(context);
		mNotificationBuilder.setOngoing(true);
		mNotificationBuilder.setSmallIcon(R.drawable.equalizer);
		mNotificationBuilder.setContentIntent(pIntent);
		mNotificationBuilder
				.setPriority(NotificationCompat.PRIORITY_MAX);

		// Inflate the custom notification layouts and set our listeners
		RemoteViews expNotificationView = new RemoteViews(
				context.getPackageName(),
				R.layout.notification_custom_expanded_layout);
		RemoteViews NotificationView = new RemoteViews(context.getPackageName(),
				R.layout.notification_custom_layout);

		// PLayPause
		Intent playPauseTrackIntent = new Intent();
		playPauseTrackIntent.setAction(Play_Pause);
		// All four broadcast PendingIntents use request code 0 but differ by action, so the system
		// keeps them as distinct intents.
		PendingIntent playPauseTrackPendingIntent = PendingIntent.getBroadcast(
				context, 0, playPauseTrackIntent, 0);
		expNotificationView.setOnClickPendingIntent(
				R.id.notification_expanded_base_play,
				playPauseTrackPendingIntent);
		expNotificationView.setImageViewResource(
				R.id.notification_expanded_base_play,
				R.drawable.btn_playback_pause_light1);
		NotificationView.setImageViewResource(R.id.notification_base_play,
				R.drawable.btn_playback_pause_light1);
		NotificationView.setOnClickPendingIntent(R.id.notification_base_play,
				playPauseTrackPendingIntent);

		// Next Track
		Intent nextTrackIntent = new Intent();
		nextTrackIntent.setAction(Next_Song);
		PendingIntent nextTrackPendingIntent = PendingIntent.getBroadcast(
				context, 0, nextTrackIntent, 0);
		expNotificationView.setOnClickPendingIntent(
				R.id.notification_expanded_base_next, nextTrackPendingIntent);
		NotificationView.setOnClickPendingIntent(R.id.notification_base_next,
				nextTrackPendingIntent);

		// Prev Track
		Intent prevTrackIntent = new Intent();
		prevTrackIntent.setAction(Prev_Song);
		PendingIntent prevTrackPendingIntent = PendingIntent.getBroadcast(
				context, 0, prevTrackIntent, 0);
		expNotificationView.setOnClickPendingIntent(
				R.id.notification_expanded_base_previous,
				prevTrackPendingIntent);
		NotificationView.setOnClickPendingIntent(R.id.notification_base_previous,
				prevTrackPendingIntent);

		// Quit Track
		Intent quitTrackIntent = new Intent();
		quitTrackIntent.setAction(Quit);
		PendingIntent quitTrackPendingIntent = PendingIntent.getBroadcast(
				context, 0, quitTrackIntent, 0);
		expNotificationView.setOnClickPendingIntent(
				R.id.notification_expanded_base_collapse, quitTrackPendingIntent);
		NotificationView.setOnClickPendingIntent(R.id.notification_base_collapse,
				quitTrackPendingIntent);

		// Set Image
		expNotificationView.setImageViewBitmap(
				R.id.notification_expanded_base_image,
				currsong.getAlbumart(context));
		NotificationView.setImageViewBitmap(R.id.notification_base_image,
				currsong.getAlbumart(context));
		// Set Title
		expNotificationView.setTextViewText(
				R.id.notification_expanded_base_line_one, currsong.getTitle());
		expNotificationView.setTextViewText(
				R.id.notification_expanded_base_line_two, currsong.getArtist());
		NotificationView.setTextViewText(R.id.notification_base_line_one,
				currsong.getTitle());
		NotificationView.setTextViewText(R.id.notification_base_line_two,
				currsong.getArtist());
		mNotificationBuilder.setContent(NotificationView);
		Notification notification = mNotificationBuilder.build();
		// The expanded layout is attached after build() through bigContentView.
		notification.bigContentView = expNotificationView;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1080, notification);
	}

	/**
	 * Identical to buildNotif except that the play/pause button shows the play icon; the play
	 * button calls it after pausing, and both post under the same id.
	 */
	public static void buildNotifPlay() {

		Intent intent = new Intent(context, MainActivity.class);

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

		mNotificationBuilder = new NotificationCompat.Builder(context);
		mNotificationBuilder.setOngoing(true);
		mNotificationBuilder.setSmallIcon(R.drawable.equalizer);
		mNotificationBuilder.setContentIntent(pIntent);
		mNotificationBuilder
				.setPriority(NotificationCompat.PRIORITY_MAX);

		RemoteViews expNotificationView = new RemoteViews(
				context.getPackageName(),
				R.layout.notification_custom_expanded_layout);
		RemoteViews NotificationView = new RemoteViews(context.getPackageName(),
				R.layout.notification_custom_layout);

		// PLayPause
		Intent playPauseTrackIntent = new Intent();
		playPauseTrackIntent.setAction(Play_Pause);
		PendingIntent playPauseTrackPendingIntent = PendingIntent.getBroadcast(
				context, 0, playPauseTrackIntent, 0);
		expNotificationView.setOnClickPendingIntent(
				R.id.notification_expanded_base_play,
				playPauseTrackPendingIntent);
		expNotificationView.setImageViewResource(
				R.id.notification_expanded_base_play,
				R.drawable.btn_playback_play_light);
		NotificationView.setImageViewResource(R.id.notification_base_play,
				R.drawable.btn_playback_play_light);
		NotificationView.setOnClickPendingIntent(R.id.notification_base_play,
				playPauseTrackPendingIntent);

		// Next Track
		Intent nextTrackIntent = new Intent();
		nextTrackIntent.setAction(Next_Song);
		PendingIntent nextTrackPendingIntent = PendingIntent.getBroadcast(
				context, 0, nextTrackIntent, 0);
		expNotificationView.setOnClickPendingIntent(
				R.id.notification_expanded_base_next, nextTrackPendingIntent);
		NotificationView.setOnClickPendingIntent(R.id.notification_base_next,
				nextTrackPendingIntent);

		// Prev Track
		Intent prevTrackIntent = new Intent();
		prevTrackIntent.setAction(Prev_Song);
		PendingIntent prevTrackPendingIntent = PendingIntent.getBroadcast(
				context, 0, prevTrackIntent, 0);
		expNotificationView.setOnClickPendingIntent(
				R.id.notification_expanded_base_previous,
				prevTrackPendingIntent);
		NotificationView.setOnClickPendingIntent(R.id.notification_base_previous,
				prevTrackPendingIntent);

		// Quit Track
		Intent quitTrackIntent = new Intent();
		quitTrackIntent.setAction(Quit);
		PendingIntent quitTrackPendingIntent = PendingIntent.getBroadcast(
				context, 0, quitTrackIntent, 0);
		expNotificationView.setOnClickPendingIntent(
				R.id.notification_expanded_base_collapse, quitTrackPendingIntent);
		NotificationView.setOnClickPendingIntent(R.id.notification_base_collapse,
				quitTrackPendingIntent);

		// Set Image
		expNotificationView.setImageViewBitmap(
				R.id.notification_expanded_base_image,
				currsong.getAlbumart(context));
		NotificationView.setImageViewBitmap(R.id.notification_base_image,
				currsong.getAlbumart(context));
		// Set Title
		expNotificationView.setTextViewText(
				R.id.notification_expanded_base_line_one, currsong.getTitle());
		expNotificationView.setTextViewText(
				R.id.notification_expanded_base_line_two, currsong.getArtist());
		NotificationView.setTextViewText(R.id.notification_base_line_one,
				currsong.getTitle());
		NotificationView.setTextViewText(R.id.notification_base_line_two,
				currsong.getArtist());
		mNotificationBuilder.setContent(NotificationView);
		Notification notification = mNotificationBuilder.build();
		notification.bigContentView = expNotificationView;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1080, notification);
	}

	/**
	 * Loads and starts currsong on the shared player, then updates the title, artist, seek bar
	 * maximum, duration text and notification, starts a new poller and registers this activity for
	 * track completion.
	 */
	public void playSong() {
		// When controlIntent is nonzero, the player is neither reset nor started; only the screen,
		// the poller and the notification are refreshed, and the flag is cleared so the next call
		// loads a track normally.
		if (MainActivity.controlIntent == 0) {
			mPlayer.reset();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			TextView totaltime = (TextView) findViewById(R.id.timeleft);
			// Builds the track's content URI by appending its MediaStore id to the external audio
			// URI, so id 42 gives the external media URI ending in /42.
			Uri trackUri = ContentUris.withAppendedId(
					android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					currsong.getID());
			trackpath = trackUri;
			try {
				mPlayer.setDataSource(getApplicationContext(), trackUri);
			} catch (Exception e) {
				Log.e("MUSIC SERVICE", "Error setting data source", e);
			}
			try {
				mPlayer.prepare();
			} catch (IllegalStateException e) {
				Toast.makeText(getApplicationContext(),
						"Can't play this song: " + currsong.getTitle(),
						Toast.LENGTH_LONG).show();
				// On a prepare failure the next track, if the list has one, is tried by simulating
				// a tap on the next button, which itself calls playSong again; the code after the
				// catch still runs for the failed track.
				if (looping || AllSongs.songPos < (shuffling ? shuffleSong : songList).size() - 1)
					next.performClick();
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(),
						"Can't play this song: " + currsong.getTitle(),
						Toast.LENGTH_LONG).show();
				if (looping || AllSongs.songPos < (shuffling ? shuffleSong : songList).size() - 1)
					next.performClick();
			}
			songTitle.setText(currsong.getTitle());
			songArtist.setText(currsong.getArtist());
			// The seek bar works in milliseconds, so progress values can be passed straight to
			// seekTo.
			seekbar.setMax(mPlayer.getDuration());
			seekbar.setEnabled(true);
			(poller = new Thread(this)).start();
			// Minutes and seconds of the duration. Under one minute, only the seconds are shown
			// after a literal "0:".
			if (mPlayer.getDuration() < 60000) {
				totaltime.setText(String.format("0:%02d",
						mPlayer.getDuration() / 1000 % 60));
			} else {
				// For 185000 ms, 185000 / 60000 gives 3 and 185 % 60 gives 5, so the text is
				// "03:05"; for 45300 ms the branch above gives "0:45".
				totaltime.setText(String.format("%02d:%02d",
						mPlayer.getDuration() / 60000, mPlayer.getDuration() / 1000 % 60));
			}

			mPlayer.start();
			MainActivity.updateFeilds();
			buildNotif();
			paused = 0;
			Picasso.with(context).load(R.drawable.pause).into(
					playPause);
			// setOnCompletionListener replaces any earlier listener, so the most recent call to
			// playSong decides which instance is told about track ends.
			mPlayer.setOnCompletionListener(this);
		} else {
			MainActivity.controlIntent = 0;
			TextView totaltime = (TextView) findViewById(R.id.timeleft);
			songTitle.setText(currsong.getTitle());
			songArtist.setText(currsong.getArtist());
			seekbar.setMax(mPlayer.getDuration());
			seekbar.setEnabled(true);
			(poller = new Thread(this)).start();
			if (mPlayer.getDuration() < 60000) {
				totaltime.setText(String.format("0:%02d",
						mPlayer.getDuration() / 1000 % 60));
			} else {
				totaltime.setText(String.format("%02d:%02d",
						mPlayer.getDuration() / 60000, mPlayer.getDuration() / 1000 % 60));
			}
			MainActivity.updateFeilds();
			buildNotif();
			paused = 0;
			Picasso.with(context).load(R.drawable.pause).into(
					playPause);
			mPlayer.setOnCompletionListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_play_screen, menu);
		return true;
	}

	/**
	 * The settings item is consumed with no action; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Appends to the static list used by next/prev and by the now-playing dialog; songList must
	 * already have been set by onCreate.
	 */
	public static void songListAdd(Song song) {
		songList.add(song);
	}

	public void startservice(View view) {
	}

	/**
	 * Dispatches on which control was tapped; the checks are separate ifs, and since the controls
	 * are distinct views, one branch runs per tap.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(playPause)) {
			if (mPlayer == null) {
				try {
					mPlayer.setDataSource(getApplicationContext(), trackpath);
				} catch (Exception e) {
					Log.e("MUSIC SERVICE", "Error setting data source", e);
				}
				try {
					mPlayer.prepare();
				} catch (IllegalStateException e) {
					Toast.makeText(getApplicationContext(),
							"You might not set the URI correctly!",
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(),
							"You might not set the URI correctly!",
							Toast.LENGTH_LONG).show();
				}
				seekbar.setEnabled(true);
			}
			// Pausing sets paused to 1 and posts the play-icon notification; resuming starts a
			// fresh poller, which also stops the old one, and posts the pause-icon notification.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				paused = 1;
				Picasso.with(context).load(R.drawable.play).into(playPause);
				buildNotifPlay();
			} else {
				mPlayer.start();
				paused = 0;
				Picasso.with(context).load(R.drawable.pause).into(playPause);
				// The maximum is refreshed before the new poller starts moving the bar.
				seekbar.setMax(mPlayer.getDuration());
				(poller = new Thread(PlayScreen.this)).start();
				buildNotif();
			}
		}
		if (v.equals(next)) {
			if (mPlayer != null) {
				if (shuffling == false) {

					if (mPlayer.isPlaying()) {
						mPlayer.stop();
						try {
							mPlayer.prepare();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// In loop mode the index wraps from the last entry to 0; for example, with 5
					// songs, index 4 becomes 0. Without looping, the last entry shows a toast,
					// currsong stays the same and playSong still runs with it.
					if (looping) {
						if (AllSongs.songPos == (songList.size() - 1)) {
							AllSongs.songPos = 0;
							currsong = songList.get(AllSongs.songPos);
						} else {
							AllSongs.songPos++;
							currsong = songList.get(AllSongs.songPos);
						}
					} else {
						if (AllSongs.songPos == (songList.size() - 1)) {
							Toast.makeText(getApplicationContext(),
									"List Ended", Toast.LENGTH_SHORT).show();

						} else {
							AllSongs.songPos++;
							currsong = songList.get(AllSongs.songPos);
						}
					}
				} else {

					if (mPlayer.isPlaying()) {
						mPlayer.stop();
						try {
							mPlayer.prepare();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Same rules as above, but applied to shuffleSong; AllSongs.songPos serves as
					// the index for whichever list is active.
					if (looping) {
						if (AllSongs.songPos == (shuffleSong.size() - 1)) {
							AllSongs.songPos = 0;
							currsong = shuffleSong.get(AllSongs.songPos);
						} else {
							AllSongs.songPos++;
							currsong = shuffleSong.get(AllSongs.songPos);
						}
					} else {
						if (AllSongs.songPos == (shuffleSong.size() - 1)) {
							Toast.makeText(getApplicationContext(),
									"List Ended", Toast.LENGTH_SHORT).show();

						} else {
							AllSongs.songPos++;
							currsong = shuffleSong.get(AllSongs.songPos);
						}
					}
				}
				// The background switches to the newly chosen song's art before playSong loads it.
				Drawable d = new BitmapDrawable(getResources(),
						currsong.getAlbumart(getApplicationContext()));
				relativeLayout.setBackground(d);
				seekbar.setMax(mPlayer.getDuration());
				seekbar.setProgress(0);
				playSong();
			}
		}
		if (v.equals(prev)) {
			if (mPlayer != null) {
				if (shuffling == false) {

					if (mPlayer.isPlaying()) {
						mPlayer.stop();
						try {
							mPlayer.prepare();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Going back from index 0 wraps to the last entry in loop mode, so with 5
					// songs 0 becomes 4; without looping it shows a toast and keeps the current
					// song.
					if (looping) {
						if (AllSongs.songPos == 0) {
							AllSongs.songPos = songList.size() - 1;
							currsong = songList.get(AllSongs.songPos);
						} else {
							AllSongs.songPos--;
							currsong = songList.get(AllSongs.songPos);
						}
					} else {
						if (AllSongs.songPos == 0) {
							Toast.makeText(getApplicationContext(),
									"List Ended", Toast.LENGTH_SHORT).show();

						} else {
							AllSongs.songPos--;
							currsong = songList.get(AllSongs.songPos);
						}
					}
				} else {

					if (mPlayer.isPlaying()) {
						mPlayer.stop();
						try {
							mPlayer.prepare();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (looping) {
						if (AllSongs.songPos == 0) {
							AllSongs.songPos = shuffleSong.size() - 1;
							currsong = shuffleSong.get(AllSongs.songPos);
						} else {
							AllSongs.songPos--;
							currsong = shuffleSong.get(AllSongs.songPos);
						}
					} else {
						if (AllSongs.songPos == 0) {
							Toast.makeText(getApplicationContext(),
									"List Ended", Toast.LENGTH_SHORT).show();

						} else {
							AllSongs.songPos--;
							currsong = shuffleSong.get(AllSongs.songPos);
						}
					}
				}
				Drawable d = new BitmapDrawable(getResources(),
						currsong.getAlbumart(getApplicationContext()));
				relativeLayout.setBackground(d);
				seekbar.setMax(mPlayer.getDuration());
				seekbar.setProgress(0);
				playSong();
			}
		}
		// Only changes the flag and its icon; it takes effect in next/prev and in playSong's
		// failure path.
		if (v.equals(loop)) {
			if (!looping) {
				Picasso.with(context).load(R.drawable.loopactive).into(
						loop);
				looping = true;
			} else {
				looping = false;
				Picasso.with(context).load(R.drawable.loop)
						.into(loop);
			}
		}
		// Turning shuffle on copies and shuffles songList; turning it off clears the copy.
		// AllSongs.songPos is left unchanged, so the next step continues from the same index in
		// the other list.
		if (v.equals(shuffle)) {
			if (!shuffling) {
				getSongList();
				Picasso.with(context).load(R.drawable.shuffleactive)
						.into(shuffle);
				shuffling = true;
				Collections.shuffle(shuffleSong);
			} else {
				shuffleSong.clear();
				shuffling = false;
				Picasso.with(context).load(R.drawable.shuffle)
						.into(shuffle);
			}
		}
		if (v.equals(options)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Options");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0)
					{
						// Shares the file through a file URI built from the song's path.
						Uri uri = Uri.parse("file:///" + currsong.getPath());
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("audio/*");
						share.putExtra(Intent.EXTRA_STREAM, uri);
						startActivity(Intent.createChooser(share, "Share via"));
					}
					if (item == 1) {
						PlaylistDialog();
					}
					if (item == 2) {
						BuildDialog();
					}
					if (item == 3) {
						// On KitKat and newer, a warning dialog comes first and then leads to the
						// same TagDialog.
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							WarningDialog(currsong);
						} else {
							TagDialog(currsong);
						}

					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}
		// Lists songList, in its original order, in a simple dialog.
		if (v.equals(plist)) {
			Dialog dialog = new Dialog(this);
			View view = getLayoutInflater().inflate(
					R.layout.activity_nowplaying_main, null);
			ListView lv = (ListView) view.findViewById(R.id.nowplaying_list);
			NowPlayingListAdapter clad = new NowPlayingListAdapter(this,
					songList);
			lv.setAdapter(clad);
			dialog.setContentView(view);
			dialog.setTitle("Now Playing");
			dialog.show();
		}
		// If no timer is running, the duration picker opens. Otherwise the singleton is marked as
		// stopped and cancelled, and the icon is reset.
		if(v.equals(sleeptimer))
		{
			stimer=SleepTimerSingleton.getInstance();
			if(!stimer.isRunning)
			{
				SleepdialogBuild();
			}
			else
			{
				if(stimer.isRunning)
				{
					stimer.isRunning=false;
					stimer.cancel=true;
					Picasso.with(context).load(R.drawable.clock).into(sleeptimer);
				}
			}
		}
	}
	/**
	 * Starts the chain SleepdialogBuild, then ConfirmTime, then TimeSelect, with the chosen index
	 * passed through each step.
	 */
	protected void SleepdialogBuild(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select time:");
		builder.setItems(sleeptime, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				
				ConfirmTime(item);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	protected void ConfirmTime(final int item){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm time:");
		builder.setMessage("Are you sure you want to play music for "+sleeptime[item]+"?");	
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TimeSelect(item);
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
	 * item comes from the five-entry sleeptime list, so it is 0 to 4 and exactly one branch fires;
	 * for example, 2 broadcasts fourty_five and the toast reads "Sleep timer set for 45 Minutes".
	 */
	protected void TimeSelect(int item){
		if(item==0)
		{
			Intent nextTrackIntent = new Intent();
			nextTrackIntent.setAction(fifteen_min);
			sendBroadcast(nextTrackIntent);
		}
		if(item==1)
		{
			Intent nextTrackIntent = new Intent();
			nextTrackIntent.setAction(thirty_min);
			sendBroadcast(nextTrackIntent);	
		}
		if(item==2)
		{
			Intent nextTrackIntent = new Intent();
			nextTrackIntent.setAction(fourty_five);
			sendBroadcast(nextTrackIntent);
		}
		if(item==3)
		{
			Intent nextTrackIntent = new Intent();
			nextTrackIntent.setAction(hour);
			sendBroadcast(nextTrackIntent);
		}
		if(item==4)
		{
			Intent nextTrackIntent = new Intent();
			nextTrackIntent.setAction(two_hour);
			sendBroadcast(nextTrackIntent);
		}
		Toast.makeText(getApplicationContext(),"Sleep timer set for "+sleeptime[item] , Toast.LENGTH_SHORT).show();
		Picasso.with(context).load(R.drawable.clock_active).into(sleeptimer);
	}
	/**
	 * OK continues to TagDialog with the same song.
	 */
	protected void WarningDialog(final Song song){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert:");
		builder.setMessage("We've detetcted that your Android version may not allow changing audio tag for files in external storage."
				+ "For better results move your audio file to internal storage and then try.");	
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TagDialog(song);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	protected void TagDialog(final Song song){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Update:");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The box order title, album, artist is also the order of the arguments EditTags receives.
		final EditText titleBox = new EditText(this);
		titleBox.setText(song.getTitle());
		layout.addView(titleBox);
		final EditText albumBox = new EditText(this);
		// The album box is prefilled from the song's album.
		albumBox.setText(song.getAlbumKey());
		layout.addView(albumBox);
		final EditText artistBox = new EditText(this);
		artistBox.setText(song.getArtist());
		layout.addView(artistBox);
		builder.setView(layout);	
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditTags(song, titleBox.getText().toString(),albumBox.getText().toString(), artistBox.getText().toString());
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Reads the file's existing ID3 data with MyID3. If that succeeds, it writes a new metadata
	 * object holding the three given values, and then, in every case, asks the media scanner to
	 * rescan the path so MediaStore picks up the change.
	 */
	protected void EditTags(final Song song,String title,String album,String artist){
		File src = new File(song.getPath());
		MusicMetadataSet src_set = null;
		try {
			src_set = new MyID3().read(src);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// If the read failed or returned nothing, the write is skipped, but the rescan below still
		// runs.
		if (src_set == null) {
			Log.i("NULL", "NULL");
		} else {
			// The current values are read only for the log; any exception here is caught, so the
			// write below still runs.
			try {
				IMusicMetadata metadata = src_set.getSimplified();
				String artist1 = metadata.getArtist();
				String album1 = metadata.getAlbum();
				metadata.getSongTitle();
				metadata.getTrackNumber();
				Log.i("artist", artist1);
				Log.i("album", album1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MusicMetadata meta=new MusicMetadata("name");
			meta.setSongTitle(title);
			meta.setArtist(artist);
			meta.setAlbum(album);
			try {
				new MyID3().update(src, src_set, meta);
				Toast.makeText(getApplicationContext(), "Tags Updated", Toast.LENGTH_SHORT).show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ID3WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// connect() leads to onMediaScannerConnected, which scans the file, and onScanCompleted
		// then disconnects.
		scanner = new MediaScannerConnection(getApplicationContext(), 
                new MediaScannerConnection.MediaScannerConnectionClient() {
		            public void onMediaScannerConnected() {
		                    scanner.scanFile(song.getPath(), 
		                            "audio/*");
		            }
		            	
		            public void onScanCompleted(String path, Uri uri) {
		                    scanner.disconnect();    
		            }
		});
		scanner.connect();
		
	}
	/**
	 * Follows the same read, update and rescan sequence as EditTags, but the new metadata object
	 * only has its picture list cleared and sets no title, album or artist.
	 */
	protected void coverfix(final Song song)
	{
		File src = new File(song.getPath());
		MusicMetadataSet src_set = null;
		try {
			src_set = new MyID3().read(src);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (src_set == null) {
			Log.i("NULL", "NULL");
		} else {
			try {
				IMusicMetadata metadata = src_set.getSimplified();
				String artist1 = metadata.getArtist();
				String album1 = metadata.getAlbum();
				metadata.getSongTitle();
				metadata.getTrackNumber();
				Log.i("artist", artist1);
				Log.i("album", album1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MusicMetadata meta=new MusicMetadata("name");
			meta.clearPictureList();
			
			try {
				new MyID3().update(src, src_set, meta);
				Toast.makeText(getApplicationContext(), "Tags Updated", Toast.LENGTH_SHORT).show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ID3WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	scanner = new MediaScannerConnection(getApplicationContext(), 
                new MediaScannerConnection.MediaScannerConnectionClient() {
		            public void onMediaScannerConnected() {
		                    scanner.scanFile(song.getPath(), 
		                            "audio/*");
		            }
		            	
		            public void onScanCompleted(String path, Uri uri) {
		                    scanner.disconnect();    
		            }
		});
		scanner.connect();
		
	}
	/**
	 * Explains the two-step dedication and then opens MessageDialog.
	 */
	protected void BuildDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Dedication");
		builder.setMessage("To dedicate a song via 'WhatsApp' first you have to write your dedication message and send it,Once send come back to app to to send the Audio File. ");
		// Set up the buttons
		builder.setPositiveButton("Okay",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	protected void MessageDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Message:");

		// Set up the input
		final EditText edittext = new EditText(this);
		edittext.setSingleLine(false);
		edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		builder.setView(edittext);

		// Set up the buttons
		builder.setPositiveButton("Okay",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Appends a fixed suffix to the typed text before sending it as plain text
						// to one specific app package.
						messageString = edittext.getText().toString()
								+ " - Dedicated via Geet Music";

						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						share.setPackage("com.whatsapp");
						share.putExtra(Intent.EXTRA_TEXT, messageString);
						// If no activity handles the intent, the exception is swallowed and
						// SongDialog is never shown, since it comes after startActivity.
						try {
							startActivity(share);
							SongDialog();
						} catch (ActivityNotFoundException ex) {
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void SongDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Send Audio Clip Now?");
		builder.setPositiveButton("Okay",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the audio file to the same package, using a file URI built from
						// currsong's path.
						Uri uri = Uri.parse("file:///" + currsong.getPath());
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("audio/*");
						share.setPackage("com.whatsapp");
						share.putExtra(Intent.EXTRA_STREAM, uri);
						try {
							startActivity(share);
						} catch (ActivityNotFoundException ex) {
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Seeks only for changes made by the user; the poller's setProgress calls arrive with fromUser
	 * false, so they do not seek back. Any exception disables the seek bar.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			if (mPlayer.isPlaying() || mPlayer != null) {
				if (fromUser) {
					mPlayer.seekTo(progress);

				}
			} else if (mPlayer == null) {
				Toast.makeText(getApplicationContext(), "Media is not running",
						Toast.LENGTH_SHORT).show();
				seekBar.setProgress(0);

			}
		} catch (Exception e) {
			seekBar.setEnabled(false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void run() {
		// If the position already equals or exceeds the duration, the loop never runs.
		int currentPosition = mPlayer.getCurrentPosition();
		int total = mPlayer.getDuration();
		// Polls once a second until the position reaches the duration taken at thread start, or
		// a newer poller starts; a track switch does not update total.
		while (mPlayer != null && currentPosition < total && Thread.currentThread() == poller) {
			try {
				Thread.sleep(1000);
				// Any exception from the player ends the thread quietly, just like an interrupt.
				currentPosition = mPlayer.getCurrentPosition();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				return;
			}
			seekbar.setProgress(currentPosition);
		}
	}

	/**
	 * Advances only when the position is above 0. After a reset, a simulated next tap applies the
	 * loop and shuffle rules and calls playSong.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mPlayer.getCurrentPosition() > 0) {
			mp.reset();

			next.performClick();
		}
	}
	/**
	 * The default back handling finishes this activity, and MainActivity is then started
	 * explicitly.
	 */
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    Intent intent = new Intent(this, MainActivity.class); 
        startActivity(intent);
       
	}
}
