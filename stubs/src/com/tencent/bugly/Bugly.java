// Stand-in for Tencent Bugly's entry point (crash reporting to Tencent's servers, a remote service that is not
// rebuilt here). The served SDK installs a crash handler that ends Robolectric's JVM and calls out to its host.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String applicationId;

    public static synchronized void init(Context context, String appId, boolean isDebug) {
        applicationId = appId;
    }
}
