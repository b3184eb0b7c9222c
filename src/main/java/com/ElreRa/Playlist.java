/*
 * Holds one media-store playlist's id and name, and lets it travel between components as a
 * Parcelable.
 */
package com.ElreRa;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist of the media store: its id and name.
 */
public class Playlist implements Parcelable {
    private long id;
    private String name;

    public Playlist() {
    }

    public Playlist(long playlistID, String playlistName) {
        id = playlistID;
        name = playlistName;
    }

    public long getPID() { return id; }
    public String getPName() { return name; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        public Playlist createFromParcel(Parcel in) {
            // Fields are read back in the order writeToParcel wrote them, long id and then name.
            // Changing one order without the other garbles every playlist sent this way.
            return new Playlist(in.readLong(), in.readString());
        }

        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
