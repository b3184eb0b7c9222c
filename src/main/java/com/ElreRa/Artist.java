package com.ElreRa;

import android.provider.MediaStore;

/**
 * Artists tab: one cell per artist.
 */
public class Artist extends Genres {

    public Artist() {
        // Cells group the songs by artist name, which ArtistLayout then matches.
        keyColumn = MediaStore.Audio.Media.ARTIST;
    }
}
