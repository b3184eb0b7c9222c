package com.ElreRa;

import android.provider.MediaStore;

/**
 * The songs of the artist cell that was tapped.
 */
public class ArtistLayout extends AlbumLayout {

    @Override
    protected String column() {
        // Paired with value(), which supplies the tapped Song's artist.
        return MediaStore.Audio.Media.ARTIST;
    }

    @Override
    protected String value(Song song) {
        return song.getArtist();
    }
}
