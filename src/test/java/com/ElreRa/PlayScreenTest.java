/*
 * Drives PlayScreen through its buttons, swipes, dialogs, notification actions, sleep timer and
 * call handling. Each test checks the shared player, the shown title and the static song list.
 * Most tests start with playAlbum, which plays a row of the two-song Long Way album, so stepping
 * past either end is easy to see. Helpers synthesize a horizontal swipe, send broadcast intents by
 * action, and read back the posted notification and its play/pause drawable.
 */
package com.ElreRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class PlayScreenTest extends AppTest {

    /**
     * Plays a song of the "Long Way" album: Dust Road, then Party Night.
     */
    PlayScreen playAlbum(int song) {
        MainActivity main = startMain();
        rows(tab(main, 1, Albums.class)).get(1).performClick();
        AlbumLayout album = launch(AlbumLayout.class, started(main));
        return play(album, rows(album.findViewById(R.id.nowplaying_list)).get(song));
    }

    static String title(PlayScreen screen) {
        return texts(screen.findViewById(R.id.stitle));
    }

    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Four points a third apart, such as 300, about 207, about 113 and 20, sent as DOWN, two
        // MOVEs and UP, 20 ms apart at y 300. That is 280 pixels in 60 ms, far past the 100-pixel
        // and 100-per-second swipe limits.
        float[] xs = {fromX, (fromX * 2 + toX) / 3, (fromX + toX * 2) / 3, toX};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], 300, 0));
        }
        idle();
    }

    static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        idle();
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 1080, or null once none is shown.
        return shadowOf(nm).getNotification(1080);
    }

    /**
     * The drawable the notification's play/pause button shows.
     */
    static int notificationButton() {
        // Inflates the RemoteViews to learn which resource the play button's drawable came from.
        View content = notification().contentView.apply(RuntimeEnvironment.getApplication(), null);
        return shadowOf(((ImageView) content.findViewById(R.id.notification_base_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playScreenPlaysPausesAndStepsThroughTheListWithLoop() {
        PlayScreen screen = playAlbum(0);
        assertEquals("Dust Road", title(screen));
        assertTrue(screen.mPlayer.isPlaying());
        assertTexts("Dust Road|Ben Ortiz", MainActivity.nowPlaying);
        // While playing, the notification shows the pause drawable; after a pause it must switch
        // to play.
        assertEquals(R.drawable.btn_playback_pause_light1, notificationButton());

        screen.playPause.performClick();
        assertFalse(screen.mPlayer.isPlaying());
        assertEquals(R.drawable.btn_playback_play_light, notificationButton());
        screen.playPause.performClick();
        assertTrue(screen.mPlayer.isPlaying());

        // At the first song with loop off, prev stays on the song and toasts List Ended; next at
        // the last song does the same.
        screen.prev.performClick();
        assertEquals("List Ended", ShadowToast.getTextOfLatestToast());
        assertEquals("Dust Road", title(screen));
        screen.next.performClick();
        assertEquals("Party Night", title(screen));
        // Cleared so the next assert sees a new toast, not the earlier one.
        ShadowToast.reset();
        screen.next.performClick();
        assertEquals("List Ended", ShadowToast.getTextOfLatestToast());
        assertEquals("Party Night", title(screen));

        // With loop on, stepping wraps: next from the last song goes to the first, and prev from
        // the first goes to the last.
        screen.loop.performClick();
        screen.next.performClick();
        assertEquals("Dust Road", title(screen));
        screen.prev.performClick();
        assertEquals("Party Night", title(screen));
        assertTrue(screen.mPlayer.isPlaying());
    }

    @Test
    public void shuffleStepsThroughAShuffledCopyOfTheList() {
        PlayScreen screen = playAlbum(0);
        // Shuffle fills shuffleSong with the two songs. next then moves songPos within that copy,
        // and turning shuffle off empties it.
        screen.shuffle.performClick();
        screen.loop.performClick();
        assertEquals(2, screen.shuffleSong.size());
        screen.next.performClick();
        assertEquals(screen.shuffleSong.get(AllSongs.songPos).getTitle(), title(screen));
        screen.shuffle.performClick();
        assertEquals(0, screen.shuffleSong.size());
    }

    @Test
    public void swipesAndTheEndOfATrackMoveThroughTheList() {
        PlayScreen screen = playAlbum(0);
        // A leftward swipe on playScreen acts as next; a rightward one acts as prev.
        swipe(screen.findViewById(R.id.playScreen), 300, 20);
        assertEquals("Party Night", title(screen));
        swipe(screen.findViewById(R.id.playScreen), 20, 300);
        assertEquals("Dust Road", title(screen));

        // Running the clock past the track's length lets completion start the next song.
        advance(screen.mPlayer.getDuration() + 100);
        assertEquals("Party Night", title(screen));
        assertTrue(screen.mPlayer.isPlaying());
    }

    @Test
    public void totalTimeIsMinutesAndSecondsInAnyZone() {
        MainActivity main = startMain();
        // 125000 ms is 2 minutes 5 seconds, shown zero-padded as 02:05.
        duration("Dust Road", 125000);
        PlayScreen screen = play(main, rows(fragment(main, AllSongs.class).getView()).get(2));
        assertTexts("02:05", screen.findViewById(R.id.timeleft));
    }

    @Test
    public void optionsShareAndAddTheSongPlaying() {
        PlayScreen screen = playAlbum(1);
        screen.options.performClick();
        pick(0);
        Intent share = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///" + new File(music, "EventPlay/Party Night.mp3").getAbsolutePath()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.options.performClick();
        pick(1);
        // With no playlist yet, the positive buttons lead through a name prompt, after which Mix
        // is the only playlist row.
        press(DialogInterface.BUTTON_POSITIVE);
        type("Mix");
        press(DialogInterface.BUTTON_POSITIVE);
        long mix = query(PLAYLISTS, null).get(0).getAsLong("_id");
        addMembers(mix, "Blue Morning");
        screen.options.performClick();
        pick(1);
        // A second add into Mix, after Blue Morning, must take play order 2.
        pick(0);
        assertEquals(Arrays.asList("1", "2"), playOrders(mix));
    }

    @Test
    public void nowPlayingListRemovesASong() {
        PlayScreen screen = playAlbum(0);
        screen.plist.performClick();
        idle();
        // The now-playing songs are listed inside a dialog rather than in a new activity.
        View list = ShadowDialog.getLatestDialog().findViewById(R.id.nowplaying_list);
        assertTexts("Dust Road|Ben Ortiz|Party Night|Ben Ortiz", list);
        long road = newPlaylist("Road");
        addMembers(road, "Blue Morning");
        // Item 2 and then playlist 0 put Dust Road into Road after Blue Morning.
        rows(list).get(0).performLongClick();
        pick(2);
        pick(0);
        assertEquals(Arrays.asList("1", "2"), playOrders(road));
        // A long press opens the menu without starting anything. While playing, Remove is item 4.
        hold(rows(list).get(1));
        assertNull(started(screen));
        assertEquals("Remove", shadowOf(dialog()).getItems()[4]);
        pick(4);
        assertEquals(1, PlayScreen.songList.size());
        idle();
        assertTexts("Dust Road|Ben Ortiz", list);

        // Stopped from the notification, the menu has no "Add to Now Playing" and Remove moves up one.
        broadcast(PlayScreen.Quit);
        rows(list).get(0).performLongClick();
        // Removing the remaining song leaves the static list empty.
        pick(3);
        assertEquals(0, PlayScreen.songList.size());
    }

    @Test
    public void sleepTimerPausesWhenItEndsAndATapCancelsIt() {
        MainActivity main = startMain();
        // An hour-long track, so the song is still playing whenever a timer ends.
        duration("Blue Morning", 3600000);
        PlayScreen screen = play(main, rows(fragment(main, AllSongs.class).getView()).get(0));
        // Item 0 is 15 minutes, as the toast confirms.
        screen.sleeptimer.performClick();
        pick(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sleep timer set for 15 Minutes", ShadowToast.getTextOfLatestToast());
        advance(2000);
        assertTrue(SleepTimerSingleton.isRunning);
        screen.sleeptimer.performClick();
        // A minute later a new timer can be set, and the cancelled one pauses nothing.
        advance(60000);
        screen.sleeptimer.performClick();
        pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        // Measured from setting the second timer, the song still plays at 15 minutes and is paused
        // at 30 minutes plus 1 s, so item 1 is 30 minutes.
        advance(15 * 60000);
        assertTrue(screen.mPlayer.isPlaying());
        advance(15 * 60000 + 1000);
        assertFalse(screen.mPlayer.isPlaying());
        assertFalse(SleepTimerSingleton.isRunning);
        assertEquals(R.drawable.btn_playback_play_light, notificationButton());

        // Close stops the running timer.
        screen.playPause.performClick();
        screen.sleeptimer.performClick();
        pick(0);
        press(DialogInterface.BUTTON_POSITIVE);
        broadcast("com.musicplayer.playscreen.close");
        assertFalse(SleepTimerSingleton.isRunning);
        // Well past the 15 minutes the closed timer would have needed, the song still plays.
        advance(15 * 60000 + 1000);
        assertTrue(screen.mPlayer.isPlaying());
    }

    @Test
    public void notificationControlsReachThePlayer() {
        PlayScreen screen = playAlbum(0);
        // Each notification action reaches the shared player. Quit stops playback and removes
        // notification 1080.
        broadcast(PlayScreen.Play_Pause);
        assertFalse(screen.mPlayer.isPlaying());
        broadcast(PlayScreen.Play_Pause);
        assertTrue(screen.mPlayer.isPlaying());
        broadcast(PlayScreen.Next_Song);
        assertEquals("Party Night", title(screen));
        broadcast(PlayScreen.Prev_Song);
        assertEquals("Dust Road", title(screen));
        broadcast(PlayScreen.Quit);
        assertFalse(screen.mPlayer.isPlaying());
        assertNull(notification());
    }

    @Test
    public void aRingingCallPausesAndTheEndOfTheCallResumes() {
        PlayScreen screen = playAlbum(0);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the song; going back to idle resumes the song the call paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle();
        assertFalse(screen.mPlayer.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();
        assertTrue(screen.mPlayer.isPlaying());
    }
}
