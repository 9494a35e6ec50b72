/*
 * Wraps the WeChat open SDK for login and link sharing through one lazily created instance. init
 * must run before the other calls: it creates and registers the API object and listens for the
 * SDK's refresh broadcast to register again. sendAuthRequest asks WeChat to authorize with the
 * snsapi_userinfo scope, and shareHouse builds a page link from a house id and passes it to
 * shareWebpage, which sends it with the app icon as thumbnail.
 */
package com.dalmera.project.utils.systembar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalmera.project.R;
import com.dalmera.project.utils.Utils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {

    private IWXAPI api;
    private static WeChatShare instance;
    private Context context;

    private WeChatShare(Context context) {
        this.context = context;
    }

    public static WeChatShare getInstance(Context context) {
        // The first context passed is kept; later calls return the same instance and ignore their
        // argument.
        if (instance == null) {
            instance = new WeChatShare(context);
        }
        return instance;
    }

    /**
     * init() must run first, because api stays null until then.
     */
    public void sendAuthRequest() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("检测到未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds gives each request its own state value.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public void init() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // The receiver reads the api field when a refresh broadcast arrives, so it registers
        // whatever API object init created last.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public void shareHouse(int scene, String title, String description, String houseId) {

        String url = "https://share.example/pro/share/index.html#/?housingId=" + houseId;
        shareWebpage(scene, title, description, url);
    }

    /**
     * Needs init() first. When WeChat is not installed, it shows a toast and sends nothing.
     */
    public void shareWebpage(int scene, String title, String description, String url) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("检测到未安装微信客户端");
            return;
        }

        // The icon is decoded again on every share and converted to bytes by Utils.bitmapToBytes
        // for the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_app_logo);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = Utils.bitmapToBytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // scene is passed to the SDK unchanged, so the caller decides the share target.
        req.scene = scene;
        req.userOpenId = "YOUR_WECHAT_APP_ID";
        api.sendReq(req);
    }
}
