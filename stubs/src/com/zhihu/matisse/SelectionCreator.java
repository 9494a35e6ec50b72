// Stand-in for Matisse's SelectionCreator: sets the selection spec and opens the picker for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.Set;

public final class SelectionCreator {
    /** The app's picker screen (its own file), started by name. */
    private static final String PICKER = "com.zhihu.matisse.ui.DalmeraMatisseActivity";
    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator showSingleMediaType(boolean show) { spec.showSingleMediaType = show; return this; }

    public SelectionCreator countable(boolean countable) { spec.countable = countable; return this; }

    public SelectionCreator maxSelectable(int max) { spec.maxSelectable = max; return this; }

    public SelectionCreator capture(boolean enable) { spec.capture = enable; return this; }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { spec.captureStrategy = strategy; return this; }

    public SelectionCreator originalEnable(boolean enable) { spec.originalable = enable; return this; }

    /** In MB. */
    public SelectionCreator maxOriginalSize(int size) { spec.originalMaxSize = size; return this; }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) { spec.autoHideToolbar = enable; return this; }

    /** An ActivityInfo.SCREEN_ORIENTATION_* value. */
    public SelectionCreator restrictOrientation(int orientation) { spec.orientation = orientation; return this; }

    /** Thumbnails are about this wide, in px; the grid gets as many columns as fit. */
    public SelectionCreator gridExpectedSize(int size) { spec.gridExpectedSize = size; return this; }

    public SelectionCreator thumbnailScale(float scale) { spec.thumbnailScale = scale; return this; }

    public SelectionCreator imageEngine(ImageEngine engine) { spec.imageEngine = engine; return this; }

    /**
     * The app's two-argument form: opens its picker screen for requestCode. Every caller passes
     * false and nothing in the code reads the flag, so it changes nothing here.
     */
    public void forResult(int requestCode, boolean flag) {
        Activity activity = matisse.getActivity();
        if (activity == null) return;
        Intent intent = new Intent().setClassName(activity, PICKER);
        Fragment fragment = matisse.getFragment();
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }
}
