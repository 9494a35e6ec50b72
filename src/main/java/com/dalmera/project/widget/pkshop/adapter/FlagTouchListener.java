/*
 * Touch listener returning a fixed flag: true consumes every touch on its view, while false leaves
 * the view's own handling in place.
 */
package com.dalmera.project.widget.pkshop.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class FlagTouchListener implements View.OnTouchListener {
    public final boolean flag;

    public FlagTouchListener(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return flag;
    }
}
