// Stand-in for Matisse's SelectedPreviewActivity: previews the current selection.
package com.zhihu.matisse.internal.ui;

import android.os.Bundle;

public class SelectedPreviewActivity extends BasePreviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setItems(selection.asList(), 0);
    }
}
