// Stand-in for the phone's media store and media scanner, which Robolectric lacks: a plain
// ContentProvider for authority "media" over SQLite, with Android's column names, filled from the
// MP3 files of a folder the way a phone's scanner fills it. Each scanned track also gets its
// duration in Robolectric's ShadowMediaPlayer, which plays the phone's audio decoder.
package com.ElreRa;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final int AUDIO = 1, PLAYLISTS = 2, PLAYLIST = 3, MEMBERS = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media", AUDIO);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#", PLAYLIST);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#/members", MEMBERS);
    }
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                        + " album TEXT, album_id INTEGER, album_key TEXT, _data TEXT UNIQUE, is_music INTEGER,"
                        + " duration INTEGER, genre TEXT)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " date_modified INTEGER)");
                db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                        + " audio_id INTEGER, play_order INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // A single playlist URI is not handled by query here and gives null, whereas Android's
        // media provider returns that playlist's row.
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            case PLAYLISTS:
                return db.query("playlists", projection, selection, selectionArgs, null, null, sortOrder);
            case MEMBERS:
                return db.query("members", projection, inPlaylist(selection), withPlaylist(uri, selectionArgs),
                        null, null, sortOrder == null ? Playlists.Members.PLAY_ORDER + ", _id" : sortOrder);
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case PLAYLISTS:
                return ContentUris.withAppendedId(uri, db.insert("playlists", null, values));
            case MEMBERS:
                ContentValues member = new ContentValues(values);
                member.put(Playlists.Members.PLAYLIST_ID, uri.getPathSegments().get(3));
                return ContentUris.withAppendedId(uri, db.insert("members", null, member));
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub updates only the playlists table and gives 0 for any other URI, whereas
        // Android's media provider also updates audio rows and playlist members.
        if (MATCHER.match(uri) != PLAYLISTS)
            return 0;
        return helper.getWritableDatabase().update("playlists", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case PLAYLIST:
                String[] id = {uri.getLastPathSegment()};
                db.delete("members", Playlists.Members.PLAYLIST_ID + " = ?", id);
                return db.delete("playlists", "_id = ?", id);
            case MEMBERS:
                return db.delete("members", inPlaylist(selection), withPlaylist(uri, selectionArgs));
            default:
                return 0;
        }
    }

    /**
     * getType gives null for every URI in this stub, unlike Android's media provider, which gives
     * MIME types for its audio and playlist URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String inPlaylist(String selection) {
        return Playlists.Members.PLAYLIST_ID + " = ?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] withPlaylist(Uri uri, String[] selectionArgs) {
        String[] playlist = {uri.getPathSegments().get(3)};
        return selectionArgs == null ? playlist : DatabaseUtils.appendSelectionArgs(playlist, selectionArgs);
    }

    /**
     * The rescan that MediaScannerConnection asks for: MediaStore.scanFile calls "scan_file" with
     * the path.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (MediaStore.SCAN_FILE_CALL.equals(method))
            result.putParcelable(Intent.EXTRA_STREAM, scanFile(new File(arg)));
        return result;
    }

    /**
     * Scans every MP3 file under the folder.
     */
    public void scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                scanFolder(file);
            else if (file.getName().toLowerCase().endsWith(".mp3"))
                scanFile(file);
        }
    }

    /**
     * Reads the file's ID3 tags and duration into its audio row, as a phone's media scanner does: a
     * missing artist or album is "<unknown>", and each distinct album gets one album id.
     */
    public Uri scanFile(File file) {
        Mp3File mp3;
        try {
            mp3 = new Mp3File(file);
        } catch (Exception e) {
            return null;
        }
        ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        String album = tag == null || tag.getAlbum() == null ? MediaStore.UNKNOWN_STRING : tag.getAlbum();
        ContentValues values = new ContentValues();
        values.put(Media.TITLE, tag == null || tag.getTitle() == null ? name : tag.getTitle());
        values.put(Media.ARTIST, tag == null || tag.getArtist() == null ? MediaStore.UNKNOWN_STRING : tag.getArtist());
        values.put(Media.ALBUM, album);
        values.put(Media.ALBUM_KEY, MediaStore.Audio.keyFor(album));
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.IS_MUSIC, 1);
        values.put(Media.DURATION, mp3.getLengthInMilliseconds());
        values.put(Media.GENRE, tag == null ? null : tag.getGenreDescription());
        SQLiteDatabase db = helper.getWritableDatabase();
        values.put(Media.ALBUM_ID, DatabaseUtils.longForQuery(db,
                "SELECT IFNULL((SELECT album_id FROM audio WHERE album = ? LIMIT 1), IFNULL(MAX(album_id), 0) + 1)"
                        + " FROM audio", new String[]{album}));
        long id = DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT _id FROM audio WHERE _data = ?), 0)",
                new String[]{file.getAbsolutePath()});
        if (id == 0)
            id = db.insert("audio", null, values);
        else
            db.update("audio", values, "_id = ?", new String[]{Long.toString(id)});
        Uri uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), uri),
                new ShadowMediaPlayer.MediaInfo((int) mp3.getLengthInMilliseconds(), 0));
        return uri;
    }
}
