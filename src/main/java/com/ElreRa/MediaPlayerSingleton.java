/*
 * Gives the app one lazily created MediaPlayer: getInstance builds it on the first call and
 * returns that same object afterwards.
 */
package com.ElreRa;

import android.media.MediaPlayer;

/**
 * The one player the whole app shares.
 */
public class MediaPlayerSingleton extends MediaPlayer {
    private static MediaPlayerSingleton mediaPlayerSingleton;

    public static MediaPlayerSingleton getInstance() {
        if (mediaPlayerSingleton == null) {
            mediaPlayerSingleton = new MediaPlayerSingleton();
        }
        return mediaPlayerSingleton;
    }
}
