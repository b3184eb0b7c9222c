/*
 * Checks the launcher along the user's path: the tabs and their lists, the album and artist song
 * screens, starting playback, the now-playing bar, and the Playlists and Party Play menu screens.
 * Each test starts from AppTest's fresh phone with four sample songs by two artists on two albums,
 * so expected rows can be spelled out as text joined by "|".
 */
package com.ElreRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mpatric.mp3agic.Mp3File;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsFourTabsAndTheSongPlaying() {
        MainActivity main = startMain();
        assertTexts("Songs|Albums|Artists|Genres", main.findViewById(R.id.tabs));
        View bar = main.findViewById(R.id.now_playing);
        assertEquals(View.GONE, bar.getVisibility());

        View songs = fragment(main, AllSongs.class).getView();
        // In the title-sorted list, row 1 is Cold River, which the bar must then show.
        PlayScreen screen = play(main, rows(songs).get(1));
        assertTexts("Cold River|Ana Ray", bar);
        screen.playPause.performClick();
        // The position right after pausing; relaunching from the bar must leave it unchanged.
        int position = screen.mPlayer.getCurrentPosition();

        bar.performClick();
        assertEquals(1, MainActivity.controlIntent);
        Intent again = started(main);
        assertEquals("Cold River", ((Song) again.getParcelableExtra("currSong")).getTitle());
        launch(PlayScreen.class, again);
        // PlayScreen is expected to use up the flag and set it back to 0, so it applies to one
        // launch only.
        assertEquals(0, MainActivity.controlIntent);
        // The paused track stays loaded where it was: nothing reloads or restarts it.
        assertTrue(!screen.mPlayer.isPlaying());
        assertEquals(position, screen.mPlayer.getCurrentPosition());
    }

    @Test
    public void menuOpensPlaylistsAndPartyPlayAndBackReturnsToTheTabs() {
        MainActivity main = startMain();
        View home = main.findViewById(R.id.home);
        shadowOf(main).clickMenuItem(R.id.action_playlists);
        idle();
        assertEquals(View.GONE, home.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof PlaylistFragment);

        // Party Play takes the place of Playlists in the same container rather than stacking on
        // it.
        shadowOf(main).clickMenuItem(R.id.action_party);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof PartyPlay);

        // One Back removes the menu screen and brings back the tabs, and the activity does not
        // finish.
        main.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.container_body));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void songsTabListsEveryMusicRowByTitleAndATapPlaysIt() {
        MainActivity main = startMain();
        View songs = fragment(main, AllSongs.class).getView();
        assertTexts("Blue Morning|Ana Ray|Cold River|Ana Ray|Dust Road|Ben Ortiz|Party Night|Ben Ortiz", songs);

        PlayScreen screen = play(main, rows(songs).get(2));
        // All four music rows reach the adapter, not just the tapped one.
        assertEquals(4, ((ListView) songs).getAdapter().getCount());
        assertTexts("Dust Road", screen.findViewById(R.id.stitle));
        assertTexts("Ben Ortiz", screen.findViewById(R.id.artist));
        // The sample file's own length, shown as 0:02.
        assertTexts("0:02", screen.findViewById(R.id.timeleft));
        assertTrue(screen.mPlayer.isPlaying());
    }

    @Test
    public void albumsTabShowsOneCellPerAlbumAndOpensItsSongs() {
        MainActivity main = startMain();
        View albums = tab(main, 1, Albums.class);
        // Each cell shows the album, then its artist: First Light by Ana Ray, Long Way by Ben
        // Ortiz.
        assertTexts("First Light|Ana Ray|Long Way|Ben Ortiz", albums);

        rows(albums).get(1).performClick();
        AlbumLayout album = launch(AlbumLayout.class, started(main));
        View list = album.findViewById(R.id.nowplaying_list);
        assertTexts("Dust Road|Ben Ortiz|Party Night|Ben Ortiz", list);
        long mix = newPlaylist("Mix");
        addMembers(mix, "Blue Morning");
        // A long press opens a menu instead of playing. Picking item 1 and then item 0 is expected
        // to put Dust Road in Mix after Blue Morning, as the orders 1 and 2 show.
        hold(rows(list).get(0));
        assertNull(started(album));
        pick(1);
        pick(0);
        assertEquals(Arrays.asList("1", "2"), playOrders(mix));

        PlayScreen screen = play(album, rows(list).get(1));
        assertTexts("Party Night", screen.findViewById(R.id.stitle));
        // PlayScreen gets only the album's two songs, and songPos is the tapped row's index in
        // that list.
        assertEquals(2, PlayScreen.songList.size());
        assertEquals(1, AllSongs.songPos);
    }

    @Test
    public void artistsTabShowsOneCellPerArtistAndOpensTheirSongs() {
        MainActivity main = startMain();
        View artists = tab(main, 2, Artist.class);
        assertEquals(2, rows(artists).size());
        // The double bar is an empty text between the two artist names.
        assertTexts("Ana Ray||Ben Ortiz", artists);

        rows(artists).get(0).performClick();
        ArtistLayout artist = launch(ArtistLayout.class, started(main));
        View list = artist.findViewById(R.id.nowplaying_list);
        assertTexts("Blue Morning|Ana Ray|Cold River|Ana Ray", list);

        PlayScreen screen = play(artist, rows(list).get(0));
        assertTexts("Blue Morning", screen.findViewById(R.id.stitle));
    }

    @Test
    public void genresTabShowsOneCellPerGenre() throws Exception {
        // Saves a copy of Dust Road with both ID3 tags stripped, so one song has no genre at all.
        Mp3File untagged = new Mp3File(new File(music, "Dust Road.mp3"));
        untagged.removeId3v1Tag();
        untagged.removeId3v2Tag();
        untagged.save(new File(music, "Untagged.mp3").getPath());
        MainActivity main = startMain();
        View genres = tab(main, 3, Genres.class);
        // Two tagged genres plus one cell for the untagged song, labelled Unknown and shown last.
        assertEquals(3, rows(genres).size());
        assertTexts("Unknown", rows(genres).get(2));
        // The genre name sits in each song's album-key field, with Jazz ahead of Rock.
        assertEquals("Jazz", fragment(main, Genres.class).songList1.get(0).getAlbumKey());
        assertEquals("Rock", fragment(main, Genres.class).songList1.get(1).getAlbumKey());
    }
}
