// Stand-in for RongCloud IMKit's KitStorageUtils.
package io.rong.imkit.utilities;

import android.content.Context;
import android.os.Build;

public class KitStorageUtils {
    /** Android 10 (Q) or later, and the app targets it: scoped storage applies. */
    public static boolean isBuildAndTargetForQ(Context context) {
        return Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().targetSdkVersion >= 29;
    }
}
