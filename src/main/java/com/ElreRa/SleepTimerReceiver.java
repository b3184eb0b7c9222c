/*
 * Starts, replaces or clears the shared sleep timer when one of six broadcast actions arrives.
 * Each duration action replaces the static timer with one of that length and a one-second tick,
 * clears SleepTimerSingleton.cancel, and starts it. The close action stops the old timer, builds a
 * ten-second one without starting it, and marks the timer as not running.
 */
package com.ElreRa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SleepTimerReceiver extends BroadcastReceiver{
    MediaPlayerSingleton mPlayer;
    protected String fifteen_min = "com.musicplayer.playscreen.fifteen_min";
    protected String thirty_min = "com.musicplayer.playscreen.thirty_min";
    protected String fourty_five = "com.musicplayer.playscreen.fourty_five";
    protected String hour = "com.musicplayer.playscreen.hour";
    protected String two_hour = "com.musicplayer.playscreen.two_hour";
    protected String close = "com.musicplayer.playscreen.close";
    // Static, so the next broadcast, which reaches a new receiver, can cancel the timer started here.
    static SleepTimerSingleton sTimer = SleepTimerSingleton.getInstance();

    public void SleepTimerReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new duration or close replaces the running timer.
        sTimer.cancel();
        if (intent.getAction().equals(fifteen_min)) {
            // 900000 ms is 15 × 60 × 1000; the other branches scale the same way, up to 7200000 ms
            // for two hours.
            sTimer = new SleepTimerSingleton(900000, 1000);
            // Clearing the shared flag lets the new timer's onFinish pause playback.
            SleepTimerSingleton.cancel = false;
            sTimer.start();
        }
        if (intent.getAction().equals(thirty_min)){
            sTimer = new SleepTimerSingleton(1800000, 1000);
            SleepTimerSingleton.cancel = false;
            sTimer.start();
        }
        if (intent.getAction().equals(fourty_five)){
            sTimer = new SleepTimerSingleton(2700000, 1000);
            SleepTimerSingleton.cancel = false;
            sTimer.start();
        }
        if (intent.getAction().equals(hour)){
            sTimer = new SleepTimerSingleton(3600000, 1000);
            SleepTimerSingleton.cancel = false;
            sTimer.start();
        }
        if (intent.getAction().equals(two_hour)){
            sTimer = new SleepTimerSingleton(7200000, 1000);
            SleepTimerSingleton.cancel = false;
            sTimer.start();
        }
        if (intent.getAction().equals(close)){
            // This timer is not started here, so the branch's effect is the cancel above plus
            // isRunning being set to false.
            sTimer = new SleepTimerSingleton(10000, 1000);
            SleepTimerSingleton.isRunning = false;
        }

    }
}
