// Stand-in for the MyID3 library, which no registry serves: only what the app calls.
package org.cmc.music.metadata;

/**
 * The tag values of one file, or the new values to write into it. A null value is not written.
 */
public class MusicMetadata implements IMusicMetadata {
    private final String name;
    private String songTitle, artist, album;
    private Number trackNumber;
    private boolean clearPictures;

    public MusicMetadata(String name) {
        this.name = name;
    }

    public String getSongTitle() { return songTitle; }
    public String getArtist() { return artist; }
    public String getAlbum() { return album; }
    public Number getTrackNumber() { return trackNumber; }
    public void setSongTitle(String songTitle) { this.songTitle = songTitle; }
    public void setArtist(String artist) { this.artist = artist; }
    public void setAlbum(String album) { this.album = album; }
    public void setTrackNumber(Number trackNumber) { this.trackNumber = trackNumber; }

    /**
     * Makes the update drop the file's embedded pictures.
     */
    public void clearPictureList() {
        clearPictures = true;
    }

    public boolean picturesCleared() {
        return clearPictures;
    }
}
