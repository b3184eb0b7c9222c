/*
 * Base class for the app's Robolectric tests. Each test copies the sample music into a temporary
 * folder, clears the app's static playback state and shared player, and starts activities the way
 * the phone would. Helpers drive the UI by switching tabs, tapping, long-pressing, answering
 * dialogs and following started intents, then read the UI back as text joined by "|". Other
 * helpers query or fill the media store directly to set up and check playlists. A typical test
 * calls startMain, finds a row, passes it to play to launch PlayScreen, then asserts on texts or
 * media-store rows.
 */
package com.ElreRa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Each test starts on a phone, tall enough to show every row, whose media store holds a fresh copy
 * of the sample music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public abstract class AppTest {
    static final Uri PLAYLISTS = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected File music;

    @Before
    public void setUpPhone() throws Exception {
        // The folder is new for each test, so files a test writes, such as an untagged copy, never
        // leak into the next one.
        music = temp.newFolder("music");
        Path from = new File("stubs/music").toPath();
        // Files.walk lists a folder before its contents, so directories are created before the
        // files inside them. The root itself is skipped, and each entry keeps its path relative to
        // the root.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator)
                if (!p.equals(from))
                    Files.copy(p, music.toPath().resolve(from.relativize(p).toString()));
        }
        // The app keeps its state in statics, which outlive a test.
        MainActivity.controlIntent = 0;
        PlayScreen.context = null;
        PlayScreen.currsong = null;
        PlayScreen.paused = 0;
        PlayScreen.looping = false;
        PlayScreen.shuffling = false;
        SleepTimerSingleton.isRunning = false;
        SleepTimerSingleton.cancel = false;
        // Returns the shared player to idle, so a track loaded by an earlier test is not still
        // playing.
        MediaPlayerSingleton.getInstance().reset();
    }

    protected MainActivity startMain() {
        // Phone.install gets the copied folder before the activity exists, because the tabs query
        // the media store as they are created.
        Phone.install(music);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        // Runs every main-looper task that is already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        // Moves the looper clock forward and runs delayed tasks as they fall due, such as the end
        // of a track or a sleep timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The view of a tab, once the pager has shown it.
     */
    protected static View tab(MainActivity main, int position, Class<? extends Fragment> type) {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position, false);
        // idle lets the pager finish showing the page before its fragment is looked up.
        idle();
        return fragment(main, type).getView();
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The match is on the exact class, so an Albums fragment never answers a request for
        // Genres, even though Albums extends Genres.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f != null && f.getClass() == type)
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The rows a list or grid shows.
     */
    protected static List<View> rows(View list) {
        // Only attached children are counted, so a row scrolled off screen would be missed. The
        // h1000dp configuration is what keeps every row attached.
        AdapterView<?> view = (AdapterView<?>) list;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            rows.add(view.getChildAt(i));
        return rows;
    }

    protected static String texts(View view) {
        // Newlines in the collected text become "|", so several lines compare as one string such
        // as Songs|Albums|Artists|Genres.
        return Phone.texts(view).trim().replace('\n', '|');
    }

    /**
     * Presses a view and lets go after the long-press time, as a finger does.
     */
    protected static void hold(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Waiting 200 ms past the long-press timeout lets the posted long press run before the
        // finger lifts.
        advance(ViewConfiguration.getLongPressTimeout() + 200);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void pick(int item) {
        // Clicks an item of the latest dialog's list by position, then lets whatever it opens or
        // does run.
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected static void type(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Starts the activity an intent names, as the phone does.
     */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so views and listeners are ready when the activity
        // is returned.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected PlayScreen play(Activity from, View row) {
        row.performClick();
        // The click only records an intent; nothing starts until launch builds PlayScreen from it.
        return launch(PlayScreen.class, started(from));
    }

    protected Uri song(String title) {
        // Takes the first row with exactly that title. A title that is not present throws on
        // get(0).
        String id = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", title).get(0).getAsString("_id");
        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Gives a track another duration in the phone's decoder.
     */
    protected void duration(String title, int millis) {
        // Keyed by the song's content URI: the shadow player reports this duration only for a data
        // source equal to it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), song(title)),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    protected static Intent shared(Intent chooser) {
        // Asserts that the intent is a chooser, then returns the intent it wraps.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected static List<ContentValues> members(long playlist) {
        return query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), null);
    }

    protected static long newPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(PLAYLISTS, values);
        // The insert returns the new playlist's URI, and its last path segment is the id.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Puts songs in a playlist, numbered in the order given.
     */
    protected void addMembers(long playlist, String... titles) {
        for (int i = 0; i < titles.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.parseLong(song(titles[i]).getLastPathSegment()));
            // Play orders count from 1 in the order given. With Blue Morning alone at 1, a song
            // the app adds next is expected at 2.
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), values);
        }
    }

    protected static List<String> playOrders(long playlist) {
        return column(members(playlist), MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    protected static List<ContentValues> query(Uri uri, String selection, String... args) {
        List<ContentValues> rows = new ArrayList<>();
        // try-with-resources closes the cursor. Each row is copied into ContentValues first, so
        // callers can read it after the close.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null)) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(c, row);
                rows.add(row);
            }
        }
        return rows;
    }

    protected static List<String> column(List<ContentValues> rows, String name) {
        List<String> values = new ArrayList<>();
        for (ContentValues row : rows)
            values.add(row.getAsString(name));
        return values;
    }

    protected static void assertTexts(String expected, View view) {
        assertEquals(expected, texts(view));
    }
}
