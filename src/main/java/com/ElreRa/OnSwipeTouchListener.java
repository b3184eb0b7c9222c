/*
 * Classifies a fling as one of four swipes and calls the matching abstract method. The inner
 * GestureListener only sees events fed to gestureDetector. A subclass must forward its touches
 * there from onTouch, because nothing in this class does so.
 */
package com.ElreRa;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipes in the four directions; the subclass passes its touches to
 * gestureDetector.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    protected final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    public abstract void onSwipeTop();

    public abstract void onSwipeBottom();

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture, so a subclass that returns the detector's result
            // keeps receiving the moves and the fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            // The larger axis decides. For example, dx 280 with dy 10 is horizontal, and a tie
            // counts as vertical.
            if (Math.abs(dx) > Math.abs(dy)) {
                // Both distance and speed must reach 100, or the fling is rejected and false is
                // returned. A 90-pixel flick, however fast, does nothing.
                if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY)
                    return false;
                if (dx > 0)
                    onSwipeRight();
                else
                    onSwipeLeft();
            } else {
                if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY)
                    return false;
                if (dy > 0)
                    onSwipeBottom();
                else
                    onSwipeTop();
            }
            return true;
        }
    }
}
