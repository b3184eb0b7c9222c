package com.ElreRa;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Tab pager. As a state adapter it may destroy and recreate fragments, so getItem builds a new one
 * on each call.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    /**
     * Positions 0, 1 and 2 map to AllSongs, Albums and Artist. Every other position, including 3
     * and beyond, gets Genres.
     */
    @Override
    public Fragment getItem(int position) {

        // When the view is at position 0 then display our first tab using the Fragment 'AllSongs'. Position starts at 0
        if (position == 0){
            return new AllSongs();
        }

        // When the view is at position 1 then display our second tab using the Fragment 'Albums'
        else if (position == 1){
            return new Albums();
        }

        // When the view is at position 2 then display our third tab using the Fragment 'Artist'
        else if (position == 2){
            return new Artist();
        }

        else{
            return new Genres();
        }

    }

    // This method returns the title of the tab according to the position.
    @Override
    public CharSequence getPageTitle(int position) {

        return Titles[position];
    }

    // This method returns the number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
