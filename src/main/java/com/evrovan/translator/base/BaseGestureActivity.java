/*
 * Activity that feeds every touch event to a gesture detector with itself as listener, logging
 * scrolls and flings through EventLogger and otherwise leaving gestures unhandled. Subclasses
 * override the listener callbacks to react to gestures.
 */
package com.evrovan.translator.base;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrovan.translator.utils.EventLogger;

public class BaseGestureActivity extends BaseActivity implements GestureDetector.OnGestureListener{
    private static final String DEBUG_TAG = "Gestures";
    private GestureDetectorCompat mDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detector is created after super.onCreate, using this activity both as context and as
        // listener.
        mDetector = new GestureDetectorCompat(this,this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // The detector's result is ignored; whether the event counts as consumed comes from the
        // superclass.
        this.mDetector.onTouchEvent(event);
        // Be sure to call the superclass implementation
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Logs both events and the scroll distance since the previous callback, then returns
        // false.
        EventLogger.logEvent(DEBUG_TAG, "onFling: " + e1.toString()+e2.toString());
        EventLogger.logEvent(DEBUG_TAG, "onFling: " + "distanceX: "+distanceX+"; distanceY："+distanceY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        // Velocities are in pixels per second.
        EventLogger.logEvent(DEBUG_TAG, "onFling: " + event1.toString()+event2.toString());
        EventLogger.logEvent(DEBUG_TAG, "onFling: " + "velocityX: "+velocityX+"; velocityY："+velocityY);
        return false;
    }

}
