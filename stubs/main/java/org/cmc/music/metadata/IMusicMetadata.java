// Stand-in for the MyID3 library, which no registry serves: only what the app calls.
package org.cmc.music.metadata;

public interface IMusicMetadata {
    String getSongTitle();

    String getArtist();

    String getAlbum();

    Number getTrackNumber();
}
