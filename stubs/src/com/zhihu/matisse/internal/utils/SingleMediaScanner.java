// Stand-in for Matisse's SingleMediaScanner: has the media scanner add one new file to the MediaStore.
package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class SingleMediaScanner {
    public interface ScanListener {
        void onScanFinish();
    }

    public SingleMediaScanner(Context context, String path, ScanListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, (p, uri) -> {
            if (listener != null) listener.onScanFinish();
        });
    }
}
