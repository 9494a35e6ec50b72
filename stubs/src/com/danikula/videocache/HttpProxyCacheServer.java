// Stand-in for AndroidVideoCache HttpProxyCacheServer: no local proxy; the player is handed the URL itself.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
