/*
 * Carries one media-store track: id, title, artist, album id, file path and an album key.
 * getAlbumart loads the cover from the album-art content path by album id, and falls back to a
 * bundled image. The Parcelable methods let a Song, or a list of them, travel in intents between
 * screens.
 */
package com.ElreRa;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;

/**
 * One track of the media store, handed between screens as a Parcelable.
 */
public class Song implements Parcelable {
    private long id;
    private String title;
    private String artist;
    private long albumId;
    private String path;
    /**
     * Holds whatever string the loader supplies. getSongList puts the album name here, and the
     * genre tab's lists carry genre names in it.
     */
    private String albumKey;

    public Song() {
    }

    public Song(long songID, String songTitle, String songArtist, long songAlbumID, String songPath, String songAlbumKey) {
        id = songID;
        title = songTitle;
        artist = songArtist;
        albumId = songAlbumID;
        path = songPath;
        albumKey = songAlbumKey;
    }

    public long getID() { return id; }
    public String getTitle() { return title; }
    public String getArtist() { return artist; }
    public long getAlbumID() { return albumId; }
    public String getPath() { return path; }
    public String getAlbumKey() { return albumKey; }

    /**
     * The album's cover from the media store, or the head placeholder when the album has none.
     */
    public Bitmap getAlbumart(Context context) {
        // Art is keyed by album id, not song id, so every song of one album gets the same cover.
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        // Any failure to open or decode falls through to the placeholder below, and so does a null
        // bitmap.
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap art = BitmapFactory.decodeStream(in);
            in.close();
            if (art != null)
                return art;
        } catch (Exception e) {
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.head);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is long, three strings, long, two strings; CREATOR must read in exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(title);
        out.writeString(artist);
        out.writeLong(albumId);
        out.writeString(path);
        out.writeString(albumKey);
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        public Song createFromParcel(Parcel in) {
            // Reads in the write order: id, title, artist, albumId, path, albumKey. Swapping two
            // reads would silently move values between fields.
            return new Song(in.readLong(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readString());
        }

        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
