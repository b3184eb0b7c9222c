/*
 * Hosts the four tabs in a ViewPager, lays the Playlists or Party Play screen over them from the
 * menu, and keeps a bar that shows PlayScreen's current song. The bar's views live in static
 * fields so the static updateFeilds can refresh them from PlayScreen.currsong without an instance.
 * Tapping the bar sets controlIntent to 1 and starts PlayScreen again with the current song and
 * list. Opening a menu screen hides home, and Back removes that screen and shows home again.
 */
package com.ElreRa;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * Launcher: the Songs, Albums, Artists and Genres tabs, the Playlists and Party Play screens from
 * the menu, and a bar that shows the song playing.
 */
public class MainActivity extends ActionBarActivity {
    /**
     * 1 tells PlayScreen to show the running track instead of loading it again.
     */
    public static int controlIntent = 0;
    /**
     * These are static so updateFeilds can reach them. Each onCreate overwrites them with the
     * newest activity's views.
     */
    protected static View nowPlaying;
    protected static TextView nowTitle, nowArtist;
    protected View home;
    final CharSequence Titles[] = {"Songs", "Albums", "Artists", "Genres"};
    private static final String CURR_SONG = "currSong";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        home = findViewById(R.id.home);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The pager gets one page per entry of Titles, in that order: four pages.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), Titles, Titles.length));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        nowPlaying = findViewById(R.id.now_playing);
        nowTitle = (TextView) findViewById(R.id.now_title);
        nowArtist = (TextView) findViewById(R.id.now_artist);
        nowPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag, sent along with the current song and the whole list, asks for the
                // running track to be shown rather than loaded again.
                controlIntent = 1;
                Intent intent = new Intent(MainActivity.this, PlayScreen.class);
                intent.putExtra(CURR_SONG, PlayScreen.currsong);
                Bundle b = new Bundle();
                // The list travels under "categories", in its own Bundle, next to the song under
                // currSong.
                b.putParcelableArrayList("categories", PlayScreen.songList);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        // Shows the bar at once if a song had already played before this activity was created.
        updateFeilds();
    }

    /**
     * Shows PlayScreen's current song in the bar; the bar stays hidden until a song has played.
     */
    public static void updateFeilds() {
        // With nothing played yet, the method returns before touching the views, so the bar keeps
        // the visibility the layout gave it.
        if (PlayScreen.currsong == null)
            return;
        nowTitle.setText(PlayScreen.currsong.getTitle());
        nowArtist.setText(PlayScreen.currsong.getArtist());
        nowPlaying.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        if (item.getItemId() == R.id.action_playlists) {
            fragment = new PlaylistFragment();
        } else if (item.getItemId() == R.id.action_party) {
            fragment = new PartyPlay();
        } else {
            return super.onOptionsItemSelected(item);
        }
        // replace keeps at most one menu screen in container_body, so picking Party Play after
        // Playlists swaps the screens rather than stacking them. No back-stack entry is added.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        // home holds the tabs; hiding it leaves only the menu screen visible.
        home.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back from Playlists or Party Play returns to the tabs.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container_body);
        // With no menu screen shown, Back takes its default action and finishes the activity.
        if (shown == null) {
            super.onBackPressed();
        } else {
            // The fragment is removed by hand because replace added no back-stack entry that Back
            // could pop.
            getSupportFragmentManager().beginTransaction().remove(shown).commit();
            home.setVisibility(View.VISIBLE);
        }
    }
}
