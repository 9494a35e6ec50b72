// Stand-in for Matisse's SelectionSpec: the one current selection's settings.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();
    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    public boolean mediaTypeExclusive = true, showSingleMediaType, countable, capture, originalable, autoHideToolbar;
    public int themeId = com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public int maxSelectable = 1, spanCount = 3, gridExpectedSize, originalMaxSize = Integer.MAX_VALUE;
    public float thumbnailScale = 0.5f;
    public CaptureStrategy captureStrategy;
    public ImageEngine imageEngine = new GlideEngine();
    /** Set once a selection was started (SelectionCreator); the picker closes without it. */
    public boolean hasInited;
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckedListener;

    private SelectionSpec() { }

    public static SelectionSpec getInstance() { return instance; }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        instance.hasInited = true;
        return instance;
    }

    public boolean singleSelectionModeEnabled() { return !countable && maxSelectable == 1; }

    public boolean needOrientationRestriction() { return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; }

    public boolean onlyShowVideos() {
        if (!showSingleMediaType) return false;
        for (MimeType t : mimeTypeSet) if (!MimeType.isVideo(t.toString())) return false;
        return true;
    }
}
