/*
 * One shared instance remembers an activity and turns its window's keep-screen-on flag on in
 * resume and off in pause.
 */
package com.dalmera.project.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/** Keeps the screen of the activity that plays media on while it is in front. */
public class MediaPlayerHelper {
    /**
     * Created on the first getInstance call and held in this static field from then on.
     */
    private static MediaPlayerHelper instance;
    private Activity activity;

    public static MediaPlayerHelper getInstance(Context context) {
        if (instance == null) instance = new MediaPlayerHelper();
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing until setActivity or resume has stored an activity.
     */
    public void pause() {
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void resume(Activity activity) {
        this.activity = activity;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
