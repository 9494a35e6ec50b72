// Stand-in for Luban OnCompressListener: called on the main thread for each image, in load order.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
