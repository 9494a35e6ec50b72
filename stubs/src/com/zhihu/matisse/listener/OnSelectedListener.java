// Stand-in for Matisse's OnSelectedListener: told the selection's URIs and paths whenever it changes.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
