/*
 * Pauses the shared player when a call rings and resumes it when the phone returns to idle, but
 * only if this listener did the pausing. Every received broadcast registers the one static
 * PhoneStateListener for call-state changes.
 */
package com.ElreRa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {

    protected Context context;
    static MediaPlayerSingleton mPlayer;
    TelephonyManager telManager;

    /**
     * Set to 1 when ringing paused active playback; idle restarts the player only while it is 1
     * and then resets it, so a call during paused playback does not start it.
     */
    static int call = 0;

    public void CallReceiver(){}

    @Override
    public void onReceive(Context context, Intent intent){
        this.context = context;
        telManager =(TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
        // Every broadcast reaches a new receiver, so the one static listener is registered again;
        // listening again with the same listener replaces its registration.
        telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private static final PhoneStateListener phoneListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            mPlayer = MediaPlayerSingleton.getInstance();

            switch(state){

                //incoming call
                case TelephonyManager.CALL_STATE_RINGING:
                    // Any exception from the player is caught and ignored, so a failed pause or
                    // start does not escape the listener.
                    try {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            call = 1;
                        }
                    } catch (Exception e) {}
                    break;
                //idle
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        if (call == 1) {
                            mPlayer.start();
                            call = 0;
                        }
                    } catch (Exception e) {}
                    break;

            }

        }

    };
}
