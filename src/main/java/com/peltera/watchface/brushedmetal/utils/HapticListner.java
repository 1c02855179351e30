/*
 * Gives a keyboard-tap haptic pulse when a touch lifts, and returns false so the view's own touch
 * and click handling still runs.
 */
package com.peltera.watchface.brushedmetal.utils;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

public class HapticListner implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
        return false;
    }
}
