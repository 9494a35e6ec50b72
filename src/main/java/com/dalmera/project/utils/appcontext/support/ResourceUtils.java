/*
 * Static helpers that resolve drawables and colours through AppContext's shared context, so they
 * fail the same way getContext does before init.
 */
package com.dalmera.project.utils.appcontext.support;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalmera.project.utils.appcontext.AppContext;

public class ResourceUtils {
    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(AppContext.getContext(), id);
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(AppContext.getContext(), id);
    }

    public static void setBackground(@NonNull View view, Drawable background) {
        // View.setBackground exists from API 16 (JELLY_BEAN); older releases take the same
        // drawable through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
