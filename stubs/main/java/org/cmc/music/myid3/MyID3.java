// Stand-in for the MyID3 library, which no registry serves: only what the app calls. The ID3 work
// itself is done by mp3agic.
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MyID3 {

    /**
     * The file's tags, from its ID3v2 tag or else its ID3v1 tag; null when it has neither.
     */
    public MusicMetadataSet read(File file) throws IOException {
        Mp3File mp3 = open(file);
        ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
        if (tag == null)
            return null;
        MusicMetadata meta = new MusicMetadata(file.getName());
        meta.setSongTitle(tag.getTitle());
        meta.setArtist(tag.getArtist());
        meta.setAlbum(tag.getAlbum());
        String track = tag.getTrack();
        if (track != null && track.matches("\\d+"))
            meta.setTrackNumber(Integer.valueOf(track));
        return new MusicMetadataSet(meta);
    }

    /**
     * Writes the values that meta sets into the file's ID3v2 tag and keeps its other tags.
     */
    public void update(File file, MusicMetadataSet set, MusicMetadata meta) throws IOException, ID3WriteException {
        Mp3File mp3 = open(file);
        ID3v2 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
        if (meta.getSongTitle() != null)
            tag.setTitle(meta.getSongTitle());
        if (meta.getArtist() != null)
            tag.setArtist(meta.getArtist());
        if (meta.getAlbum() != null)
            tag.setAlbum(meta.getAlbum());
        if (meta.picturesCleared())
            tag.clearAlbumImage();
        mp3.setId3v2Tag(tag);
        File out = new File(file.getPath() + ".tmp");
        try {
            mp3.save(out.getPath());
        } catch (Exception e) {
            out.delete();
            throw new ID3WriteException("Can't write the tags of " + file, e);
        }
        Files.move(out.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static Mp3File open(File file) throws IOException {
        try {
            return new Mp3File(file);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Not an MP3 file: " + file, e);
        }
    }
}
