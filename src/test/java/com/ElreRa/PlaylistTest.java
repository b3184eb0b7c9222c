package com.ElreRa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

public class PlaylistTest extends AppTest {

    void addMember(long playlist, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.parseLong(song(title).getLastPathSegment()));
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 1);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), values);
    }

    static PlaylistFragment openPlaylists(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_playlists);
        idle();
        return (PlaylistFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    static PlaylistView page(PlaylistFragment playlists) {
        for (Fragment f : playlists.getChildFragmentManager().getFragments())
            if (f != null && f.getUserVisibleHint())
                return (PlaylistView) f;
        throw new AssertionError("no page");
    }

    @Test
    public void playlistsScreenPlaysDeletesSharesRenamesAndDeletesPlaylists() {
        MainActivity main = startMain();
        long road = newPlaylist("Road");
        newPlaylist("Calm");
        addMember(road, "Blue Morning");
        addMember(road, "Dust Road");
        PlaylistFragment playlists = openPlaylists(main);
        assertTexts("Road|Calm", playlists.getView().findViewById(R.id.playlist_tabs));
        View list = page(playlists).getView().findViewById(R.id.list_view);
        assertTexts("Blue Morning|Ana Ray|Dust Road|Ben Ortiz", list);

        PlayScreen screen = play(main, rows(list).get(1));
        assertEquals("Dust Road", texts(screen.findViewById(R.id.stitle)));
        assertEquals(2, PlayScreen.songList.size());

        rows(list).get(0).performLongClick();
        assertEquals(Arrays.asList("Share", "Add to Now Playing", "Delete from Playlist"),
                Arrays.asList(shadowOf(dialog()).getItems()));
        pick(2);
        assertEquals(1, members(road).size());
        assertTexts("Dust Road|Ben Ortiz", list);

        View fab = page(playlists).getView().findViewById(R.id.fab);
        fab.performClick();
        pick(0);
        Intent share = shared(started(main));
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        fab.performClick();
        pick(1);
        type("Trip");
        press(DialogInterface.BUTTON_POSITIVE);
        playlists = (PlaylistFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTexts("Trip|Calm", playlists.getView().findViewById(R.id.playlist_tabs));

        page(playlists).getView().findViewById(R.id.fab).performClick();
        pick(2);
        press(DialogInterface.BUTTON_POSITIVE);
        playlists = (PlaylistFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTexts("Calm", playlists.getView().findViewById(R.id.playlist_tabs));
        assertEquals(0, members(road).size());
    }

    @Test
    public void partyPlayListsTheEventPlaySongsAndPlaysThemAll() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_party);
        idle();
        View party = fragment(main, PartyPlay.class).getView();
        assertTexts("Party Night|Ben Ortiz", party.findViewById(R.id.grid_view));
        assertEquals(View.GONE, party.findViewById(R.id.textView2).getVisibility());

        party.findViewById(R.id.fab).performClick();
        PlayScreen screen = launch(PlayScreen.class, started(main));
        assertEquals("Party Night", texts(screen.findViewById(R.id.stitle)));
        assertEquals(1, PlayScreen.songList.size());
    }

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
