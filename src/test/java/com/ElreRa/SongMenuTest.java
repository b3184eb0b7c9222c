/*
 * Checks the long-press menus of the song, album, artist and now-playing lists through
 * Robolectric: sharing, queueing, adding to playlists, creating and replacing them, dedicating,
 * and editing tags. Each test starts MainActivity over the seeded music folder, opens a menu,
 * picks items by index, and checks the started intents, toasts, the MP3 file's tags and the
 * store's audio, playlist and member rows. items reads the labels of the latest dialog's list.
 * replace runs the add-new flow with a name that exists, and four menus call it. The menu indexes
 * depend on each menu's item order, which the tests assert first.
 */
package com.ElreRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mpatric.mp3agic.Mp3File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SongMenuTest extends AppTest {
    /**
     * Wraps the labels in a List so they can be compared with Arrays.asList in a single
     * assertEquals.
     */
    static List<CharSequence> items() {
        return Arrays.asList(shadowOf(dialog()).getItems());
    }

    /**
     * The menu only gets Add to Now Playing once a song has played, so the same row's menu is
     * checked before and after.
     */
    @Test
    public void songMenuSharesAndAddsToNowPlayingOnlyWhilePlaying() {
        MainActivity main = startMain();
        List<View> songs = rows(fragment(main, AllSongs.class).getView());
        hold(songs.get(0));
        assertNull(started(main));
        assertEquals(Arrays.asList("Share", "Add to Playlist", "Dedicate Song", "Edit Tags"), items());
        pick(0);
        Intent share = shared(started(main));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file:///" + new File(music, "Blue Morning.mp3").getAbsolutePath()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Pressing back on the play screen starts MainActivity again; launching that intent gives
        // a fresh main activity whose menus know a song is playing.
        PlayScreen screen = play(main, songs.get(1));
        screen.onBackPressed();
        main = launch(MainActivity.class, started(screen));
        // Row 3 is Party Night; adding it appends it after the song now playing, so it becomes
        // queue entry 1 and the queue holds 2.
        rows(fragment(main, AllSongs.class).getView()).get(3).performLongClick();
        assertEquals(Arrays.asList("Share", "Add to Now Playing", "Add to Playlist", "Dedicate Song", "Edit Tags"), items());
        pick(1);
        assertEquals("Song Successfully Added!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, PlayScreen.songList.size());
        assertEquals("Party Night", PlayScreen.songList.get(1).getTitle());
    }

    /**
     * With no playlists yet, the first positive press leads to the name box, and confirming Road
     * leaves a single playlist row of that name.
     */
    @Test
    public void addToPlaylistCreatesFillsAndReplacesPlaylists() {
        MainActivity main = startMain();
        View row = rows(fragment(main, AllSongs.class).getView()).get(0);
        row.performLongClick();
        pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        type("Road");
        press(DialogInterface.BUTTON_POSITIVE);
        List<ContentValues> playlists = query(PLAYLISTS, null);
        assertEquals(Arrays.asList("Road"), column(playlists, "name"));
        long road = playlists.get(0).getAsLong("_id");

        // Once Road exists, Add to Playlist lists only existing names, and picking Road stores
        // Blue Morning's store id as the member's audio_id.
        row.performLongClick();
        pick(1);
        assertEquals(Arrays.asList("Road"), items());
        pick(0);
        assertEquals(Arrays.asList(song("Blue Morning").getLastPathSegment()), column(members(road), "audio_id"));
        rows(fragment(main, AllSongs.class).getView()).get(1).performLongClick();
        pick(1);
        pick(0);
        // Dust Road, added second, gets play order 2.
        assertEquals(Arrays.asList("1", "2"), playOrders(road));
        row.performLongClick();
        pick(1);
        pick(0);
        // Adding Blue Morning again is refused with a toast, so the member count stays 2.
        assertEquals("Already Present", ShadowToast.getTextOfLatestToast());
        assertEquals(2, members(road).size());

        // A name that exists, in any case, replaces that playlist after the warning.
        row.performLongClick();
        // The replacement is a new row with a new id, and neither the old id nor the new one has
        // members; replacing does not carry songs over or add the pressed song.
        long replaced = replace(1, "road");
        assertEquals(Arrays.asList("road"), column(query(PLAYLISTS, null), "name"));
        assertEquals(0, members(replaced).size());
        assertEquals(0, members(road).size());
    }

    /**
     * The dedication goes through only when the messaging app resolves; otherwise nothing starts
     * and the message dialog stays open.
     */
    @Test
    public void dedicateSendsTextThenAudioToTheMessagingAppOnlyWhenItIsThere() {
        MainActivity main = startMain();
        // With checkActivities on, Robolectric's startActivity throws when no activity matches an
        // intent, so the first attempt finds no messaging app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View row = rows(fragment(main, AllSongs.class).getView()).get(2);
        row.performLongClick();
        pick(2);
        press(DialogInterface.BUTTON_POSITIVE);
        type("For you");
        // The dialog is kept to show that the positive press leaves this same dialog on top when
        // nothing could start.
        AlertDialog message = dialog();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(started(main));
        assertEquals(message, dialog());

        for (String type : new String[]{"text/plain", "audio/*"}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "com.whatsapp";
            app.activityInfo.name = "com.whatsapp.Send";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType(type).setPackage("com.whatsapp"), app);
        }
        row.performLongClick();
        pick(2);
        press(DialogInterface.BUTTON_POSITIVE);
        type("For you");
        press(DialogInterface.BUTTON_POSITIVE);
        // The text intent carries the typed words plus a fixed suffix, and a confirm dialog then
        // offers the clip; its positive button sends row 2's file, Dust Road.
        Intent text = started(main);
        assertEquals("com.whatsapp", text.getPackage());
        assertEquals("For you - Dedicated via Geet Music", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Send Audio Clip Now?", shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent audio = started(main);
        assertEquals("com.whatsapp", audio.getPackage());
        assertEquals(Uri.parse("file:///" + new File(music, "Dust Road.mp3").getAbsolutePath()),
                audio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Picks the menu's Add to Playlist, then Add New with the name of a playlist that exists, and
     * confirms the warning. Gives the id of the playlist of that name.
     */
    static long replace(int addToPlaylist, String name) {
        pick(addToPlaylist);
        press(DialogInterface.BUTTON_POSITIVE);
        type(name);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Warning", shadowOf(dialog()).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        // SQLite's = compares with case, so "road" finds only the new row and not an old "Road".
        return query(PLAYLISTS, "name = ?", name).get(0).getAsLong("_id");
    }

    @Test
    public void albumArtistAndNowPlayingMenusReplaceAPlaylistOfTheSameName() {
        MainActivity main = startMain();
        long road = newPlaylist("Road");
        PlayScreen screen = play(main, rows(fragment(main, AllSongs.class).getView()).get(0));
        screen.plist.performClick();
        idle();
        // The plist button opens a dialog holding the now-playing list, and the menu of its first
        // row is used.
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.nowplaying_list)).get(0).performLongClick();
        long nowPlaying = replace(2, "Road");
        rows(tab(main, 1, Albums.class)).get(0).performLongClick();
        long album = replace(1, "Road");
        rows(tab(main, 2, Artist.class)).get(0).performLongClick();
        long artist = replace(1, "Road");
        assertEquals(4, new HashSet<>(Arrays.asList(road, nowPlaying, album, artist)).size());
        assertEquals(1, query(PLAYLISTS, null).size());
    }

    /**
     * Title, album and artist are children 0, 1 and 2 of the editor's layout; the genre is not
     * edited and stays Jazz.
     */
    @Test
    public void editTagsWritesTheFileAndTheStoreShowsItAfterTheRescan() throws Exception {
        MainActivity main = startMain();
        rows(fragment(main, AllSongs.class).getView()).get(0).performLongClick();
        pick(3);
        assertEquals("Alert:", shadowOf(dialog()).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        LinearLayout boxes = (LinearLayout) shadowOf(dialog()).getView();
        assertEquals("First Light", ((EditText) boxes.getChildAt(1)).getText().toString());
        ((EditText) boxes.getChildAt(0)).setText("Blue Evening");
        ((EditText) boxes.getChildAt(1)).setText("Last Light");
        ((EditText) boxes.getChildAt(2)).setText("Cleo Ray");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Tags Updated", ShadowToast.getTextOfLatestToast());

        Mp3File file = new Mp3File(new File(music, "Blue Morning.mp3"));
        assertEquals("Blue Evening", file.getId3v2Tag().getTitle());
        assertEquals("Last Light", file.getId3v2Tag().getAlbum());
        assertEquals("Cleo Ray", file.getId3v2Tag().getArtist());
        assertEquals("Jazz", file.getId3v2Tag().getGenreDescription());
        // Polls up to 100 times, 50 ms apart (5 s in all), until the rescanned title shows in the
        // store.
        for (int i = 0; i < 100 && query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", "Blue Evening").isEmpty(); i++)
            Thread.sleep(50);
        ContentValues row = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", "Blue Evening").get(0);
        assertEquals("Cleo Ray", row.getAsString("artist"));
        assertEquals("Last Light", row.getAsString("album"));
        // The rescan updates the audio row that matches the file's path instead of inserting one,
        // so the store still has 4 rows.
        assertEquals(4, query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null).size());
    }

    @Test
    public void albumAndArtistMenusShareAndAddAllTheirSongs() {
        MainActivity main = startMain();
        long party = newPlaylist("Party");
        // Album row 1 holds Dust Road and Party Night, which are shared together as a multiple
        // send in that order and added to Party in the same order.
        View album = rows(tab(main, 1, Albums.class)).get(1);
        hold(album);
        assertNull(started(main));
        assertEquals(Arrays.asList("Share Album", "Add to Playlist"), items());
        pick(0);
        Intent share = shared(started(main));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(Uri.parse("file:///" + new File(music, "Dust Road.mp3").getAbsolutePath()),
                Uri.parse("file:///" + new File(music, "EventPlay/Party Night.mp3").getAbsolutePath())),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        album.performLongClick();
        pick(1);
        pick(0);
        assertEquals(Arrays.asList(song("Dust Road").getLastPathSegment(), song("Party Night").getLastPathSegment()),
                column(members(party), "audio_id"));

        View artist = rows(tab(main, 2, Artist.class)).get(0);
        hold(artist);
        assertNull(started(main));
        pick(0);
        assertEquals(2, shared(started(main)).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Adding the artist's songs to the playlist again adds only those not there yet.
        artist.performLongClick();
        pick(1);
        pick(0);
        assertEquals(4, members(party).size());
        // The artist's two songs take play orders 3 and 4, after the album's two songs.
        assertEquals(Arrays.asList("1", "2", "3", "4"), playOrders(party));
        artist.performLongClick();
        pick(1);
        pick(0);
        assertEquals(4, members(party).size());
    }
}
