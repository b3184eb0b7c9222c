/*
 * Drives MainActivity under Robolectric through the playlists screen and the party screen, from
 * the seeded music folder and playlists made in the store. Each test creates the playlists it
 * needs, opens a screen from the activity's menu, then presses rows, menus and the floating
 * button, and checks both the shown texts and the store's playlist and member rows. openPlaylists
 * and page reach the tab page that is currently shown, and the first test calls page again after
 * each change that rebuilds the screen.
 */
package com.ElreRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class PlaylistTest extends AppTest {

    /**
     * Clicks the playlists menu item and idles the main looper so the fragment change is committed
     * before container_body is read; a different fragment there fails the cast with
     * ClassCastException.
     */
    static PlaylistFragment openPlaylists(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_playlists);
        idle();
        return (PlaylistFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Returns the first non-null child fragment whose user-visible hint is set, which is the tab
     * page now shown; an AssertionError is thrown if no page has the hint.
     */
    static PlaylistView page(PlaylistFragment playlists) {
        for (Fragment f : playlists.getChildFragmentManager().getFragments())
            if (f != null && f.getUserVisibleHint())
                return (PlaylistView) f;
        throw new AssertionError("no page");
    }

    /**
     * Plays, edits tags, removes a member, shares, renames and deletes, all on the Road playlist,
     * while Calm stays as a second tab.
     */
    @Test
    public void playlistsScreenPlaysDeletesSharesRenamesAndDeletesPlaylists() {
        MainActivity main = startMain();
        long road = newPlaylist("Road");
        newPlaylist("Calm");
        addMembers(road, "Blue Morning", "Dust Road");
        PlaylistFragment playlists = openPlaylists(main);
        assertTexts("Road|Calm", playlists.getView().findViewById(R.id.playlist_tabs));
        View list = page(playlists).getView().findViewById(R.id.list_view);
        // Each member gives a title row and an artist row, in the order the members were added.
        assertTexts("Blue Morning|Ana Ray|Dust Road|Ben Ortiz", list);

        // Playing the second row queues the whole playlist, so the queue holds both members and
        // not only the clicked song.
        PlayScreen screen = play(main, rows(list).get(1));
        assertEquals("Dust Road", texts(screen.findViewById(R.id.stitle)));
        assertEquals(2, PlayScreen.songList.size());
        // Edit Tags on the play screen shows the song's album.
        screen.options.performClick();
        // The positive press gets past the alert that comes before the editor; child 1 of the
        // editor's layout is the album box.
        pick(3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Long Way", ((EditText) ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(1)).getText().toString());

        // A long press opens a three-item menu without starting an activity; option 2 removes the
        // member from the store, and the list refreshes to the remaining song.
        hold(rows(list).get(0));
        assertNull(started(main));
        assertEquals(Arrays.asList("Share", "Add to Now Playing", "Delete from Playlist"),
                Arrays.asList(shadowOf(dialog()).getItems()));
        pick(2);
        assertEquals(1, members(road).size());
        assertTexts("Dust Road|Ben Ortiz", list);

        View fab = page(playlists).getView().findViewById(R.id.fab);
        fab.performClick();
        pick(0);
        // After the removal, sharing the playlist sends the one song left as a list of streams.
        Intent share = shared(started(main));
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        fab.performClick();
        pick(1);
        type("Trip");
        press(DialogInterface.BUTTON_POSITIVE);
        // The fragment is read again from container_body so the check covers the one shown now and
        // not the earlier reference.
        playlists = (PlaylistFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTexts("Trip|Calm", playlists.getView().findViewById(R.id.playlist_tabs));

        page(playlists).getView().findViewById(R.id.fab).performClick();
        pick(2);
        press(DialogInterface.BUTTON_POSITIVE);
        playlists = (PlaylistFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTexts("Calm", playlists.getView().findViewById(R.id.playlist_tabs));
        // Deleting the playlist also removes its member rows, so the old id has no members.
        assertEquals(0, members(road).size());
    }

    /**
     * Cold River is copied into EventPlay before the app starts, so the party grid lists it beside
     * Party Night, which is already there.
     */
    @Test
    public void partyPlayListsTheEventPlaySongsAndPlaysThemAll() throws Exception {
        Files.copy(new File(music, "Cold River.mp3").toPath(), new File(music, "EventPlay/Cold River.mp3").toPath());
        MainActivity main = startMain();
        long mix = newPlaylist("Mix");
        addMembers(mix, "Blue Morning");
        shadowOf(main).clickMenuItem(R.id.action_party);
        idle();
        View party = fragment(main, PartyPlay.class).getView();
        View grid = party.findViewById(R.id.grid_view);
        assertTexts("Cold River|Ana Ray|Party Night|Ben Ortiz", grid);
        // textView2 is the message shown when EventPlay has no songs; the third test shows it
        // visible.
        assertEquals(View.GONE, party.findViewById(R.id.textView2).getVisibility());

        // Option 1 is Add to Playlist and option 0 the only playlist, Mix, so Party Night follows
        // Blue Morning with play orders 1 and 2.
        hold(rows(grid).get(1));
        assertNull(started(main));
        pick(1);
        pick(0);
        assertEquals(Arrays.asList("1", "2"), playOrders(mix));
        PlayScreen screen = play(main, rows(grid).get(1));
        assertEquals("Party Night", texts(screen.findViewById(R.id.stitle)));
        assertEquals(2, ((GridView) grid).getAdapter().getCount());

        // The button plays every party song from the first, Cold River, with both songs queued.
        party.findViewById(R.id.fab).performClick();
        screen = launch(PlayScreen.class, started(main));
        assertEquals("Cold River", texts(screen.findViewById(R.id.stitle)));
        assertEquals(2, PlayScreen.songList.size());
    }

    /**
     * Without the Party Night file and without the copy, EventPlay holds no MP3, so the message
     * shows and the play-all button is gone.
     */
    @Test
    public void partyPlayWithoutEventPlaySongsShowsTheMessageAndHidesTheButton() {
        new File(music, "EventPlay/Party Night.mp3").delete();
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_party);
        idle();
        View party = fragment(main, PartyPlay.class).getView();
        assertEquals(View.VISIBLE, party.findViewById(R.id.textView2).getVisibility());
        assertEquals(View.GONE, party.findViewById(R.id.fab).getVisibility());
    }
}
