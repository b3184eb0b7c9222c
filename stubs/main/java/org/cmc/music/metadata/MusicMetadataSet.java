// Stand-in for the MyID3 library, which no registry serves: only what the app calls.
package org.cmc.music.metadata;

/**
 * The tags read from one file.
 */
public class MusicMetadataSet {
    private final MusicMetadata simplified;

    public MusicMetadataSet(MusicMetadata simplified) {
        this.simplified = simplified;
    }

    public IMusicMetadata getSimplified() {
        return simplified;
    }
}
