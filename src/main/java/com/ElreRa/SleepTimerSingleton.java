/*
 * A CountDownTimer whose state is held in static fields that every instance shares. cancel stops
 * onFinish from pausing playback, and onTick turns isRunning on. A finished, uncancelled timer
 * pauses the shared player if it is playing, then calls PlayScreen's static update methods.
 */
package com.ElreRa;

import android.os.CountDownTimer;

public class SleepTimerSingleton extends CountDownTimer{
    static MediaPlayerSingleton mPlayer;
    static long duration;
    static long skip;
    static boolean cancel = false;
    static boolean isRunning;

    private static SleepTimerSingleton sleepTimerSingleton;

    public SleepTimerSingleton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        // Records the latest length and interval, which getInstance uses for its first instance.
        // If getInstance runs before any constructor, both values are 0.
        duration = millisInFuture;
        skip = countDownInterval;
    }

    public static SleepTimerSingleton getInstance(){


        if (sleepTimerSingleton == null) {
            sleepTimerSingleton = new SleepTimerSingleton(duration, skip);
        }
        return sleepTimerSingleton;
    }



    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so isRunning only becomes true after the first tick; a cancelled
        // timer keeps it false.
        isRunning = !cancel;

    }

    @Override
    public void onFinish() {
        mPlayer = MediaPlayerSingleton.getInstance();
        if (!cancel) {
            if(mPlayer.isPlaying()){
                mPlayer.pause();
            }
            PlayScreen.clockbutton();
            PlayScreen.buildNotifPlay();
            PlayScreen.playbutton();

        }
        isRunning = false;
    }
}
