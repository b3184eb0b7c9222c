/*
 * Handles the notification's control broadcasts, choosing the branch by the intent's action
 * string. Play/pause toggles the shared player and swaps PlayScreen's button and notification to
 * match. Next and previous simulate taps on PlayScreen's buttons. Quit pauses playback and cancels
 * the notification.
 */
package com.ElreRa;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class NotifReceiver extends BroadcastReceiver{

    Context context;
    MediaPlayerSingleton mPlayer;
    protected String messageString = null;
    TelephonyManager telManager;

    /**
     * The incoming action is compared with these strings by exact equality; an action matching
     * none of them does nothing.
     */
    protected String Play_Pause = "com.musicplayer.playscreen.playpause";
    protected String Next_Song = "com.musicplayer.playscreen.nextsong";
    protected String Prev_Song = "com.musicplayer.playscreen.prevsong";
    protected String Quit = "com.musicplayer.playscreen.quit";

    int quit = 0;

    public void NotifReceiver(){}

    @Override
    public void onReceive(Context context, Intent intent){

        this.context = context;

        if (intent.getAction().equals(Play_Pause)) {
            mPlayer = MediaPlayerSingleton.getInstance();
            // After pausing, the play button and the play-style notification are shown; after
            // starting, the pause button and the regular notification are shown.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();

                PlayScreen.playbutton();
                PlayScreen.buildNotifPlay();
            } else {
                mPlayer.start();
                PlayScreen.pausebutton();
                PlayScreen.buildNotif();
            }
        }
        else if (intent.getAction().equals(Next_Song)) {
            // Next and previous reuse PlayScreen's own click handling through its static next and
            // prev views, which must already exist when the broadcast arrives.
            PlayScreen.next.performClick();
        }

        else if (intent.getAction().equals(Prev_Song)) {
            PlayScreen.prev.performClick();
        }

        else if (intent.getAction().equals(Quit)) {
            mPlayer = MediaPlayerSingleton.getInstance();
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                PlayScreen.playbutton();
            }
            NotificationManager nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
            // 1080 is the id passed to cancel, so it removes only a notification posted under that
            // same id.
            nm.cancel(1080);
            quit = 1;
        }
    }

    private final PhoneStateListener phoneListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            mPlayer = MediaPlayerSingleton.getInstance();

            switch(state){

                //incoming call
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        mPlayer.pause();
                    } catch (Exception e) {}
                    break;
            }
        }

    };
}
