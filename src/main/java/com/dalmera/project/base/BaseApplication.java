/*
 * Process-wide setup run once when the application starts, plus a video proxy cache built lazily
 * and shared through getCache. attachBaseContext installs MultiDex before anything else runs.
 * onCreate then initialises the web view core, crash reporting, the app version, utility and cache
 * singletons, the Baidu map SDK and the Rong IM client. The IM extension bar and custom message
 * types are set up right after RongIM.init. It finishes by installing a global RxJava error
 * handler and the default RxCache instance.
 */
package com.dalmera.project.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import com.danikula.videocache.HttpProxyCacheServer;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.utils.Utils;
import com.dalmera.project.utils.appcontext.AppContext;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.message.MyExtensionModule;
import com.dalmera.project.utils.message.bean.RentSeekingMsg;
import com.dalmera.project.utils.message.bean.ShopsMsg;
import com.dalmera.project.utils.message.provider.RentSeekingMsgProvider;
import com.dalmera.project.utils.message.provider.ShopMsgProvider;
import com.dalmera.project.utils.CacheManager;
import com.tencent.bugly.Bugly;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {


    private HttpProxyCacheServer cache;

    /**
     * Casts the application context, so any context from this process works as long as
     * BaseApplication is the registered application class. The first call creates the server and
     * later calls return the same one.
     */
    public static HttpProxyCacheServer getCache(Context context) {
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        if (application.cache == null) {
            application.cache = application.createCache();
        }
        return application.cache;
    }

    private HttpProxyCacheServer createCache() {
        return new HttpProxyCacheServer(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before onCreate so that classes in secondary dex files can load on platforms
        // without native multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //x5内核初始化接口
        com.tencent.smtt.sdk.QbSdk.PreInitCallback cb = new com.tencent.smtt.sdk.QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
            }
        };

        //x5內核初始化接口
        com.tencent.smtt.sdk.QbSdk.initX5Environment(getApplicationContext(), cb);

        AppContext.init(this);
        //Bugly 初始化
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        try {
            // If the lookup fails, the stack trace is printed and UserSession.appVersion keeps its
            // previous value.
            UserSession.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Utils.init(this);
        //使用全局工具类
        CacheManager.getInstance().init(getApplicationContext(), "red_kc_data");

        // Initialised before BMapManager is created below.
        SDKInitializer.initialize(this);
        // 使用BD09LL坐标
        SDKInitializer.setCoordType(CoordType.BD09LL);


        BMapManager mBMapManager = new BMapManager(this);
        mBMapManager.init(new MapPermissionListener());
        // replaceExtensionModule and initRongIM come after this call because both work on the
        // client it sets up.
        RongIM.init(getApplicationContext(), "YOUR_RONG_APP_KEY", true);
        replaceExtensionModule();//自定义扩展栏
        initRongIM();

        // Errors that RxJava cannot deliver to a subscriber go to this handler, so they are
        // printed and logged instead of being rethrown on the current thread.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                //全局错误处理
                throwable.printStackTrace();
                LogUtils.error("onRxJavaErrorHandler" + throwable);
            }
        });

        com.zchu.rxcache.RxCache.Builder cacheBuider = new com.zchu.rxcache.RxCache.Builder();
        // Cache version is fixed at 1 rather than taken from the versionName read above, so an app
        // update alone does not change it.
        cacheBuider.appVersion(1);
        cacheBuider.diskDir(new File(getCacheDir().getPath() + File.separator + "data-cache")); //设置缓存的位置
        cacheBuider.diskConverter(new com.zchu.rxcache.diskconverter.GsonDiskConverter());
        // 20 * 1024 * 1024 = 20,971,520 bytes.
        cacheBuider.diskMax(20 * 1024 * 1024L); //最大存储20M
        cacheBuider.memoryMax(0);
        cacheBuider.setDebug(true);

        com.zchu.rxcache.RxCache.initializeDefault(cacheBuider.build());

    }

    /**
     * Passed to BMapManager.init; the reported state code is ignored.
     */
    static class MapPermissionListener implements MKGeneralListener {

        @Override
        public void onGetPermissionState(int iError) {
        }
    }

    /**
     * 初始化融云
     */
    private void initRongIM() {
        // Only non-zero status codes other than KICKED_OFFLINE_BY_OTHER_CLIENT reach the
        // CONN_USER_BLOCKED comparison.
        RongIM.setConnectionStatusListener(status -> {
            int code = status.getValue();
            String msg = status.getMessage();

            if (code != 0 && !status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT))
                if (status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED)) {

                }
        });
        // Logs the content of each received message and returns false for all of them.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int i, boolean b, boolean b1) {
                LogUtils.debug("接收到消息--onReceived--" + message.getContent());
                return false;
            }
        });

        // Both custom message classes are registered as types first, then paired with their
        // display templates.
        RongIM.registerMessageType(RentSeekingMsg.class);
        RongIM.registerMessageType(ShopsMsg.class);
        RongIM.registerMessageTemplate(new ShopMsgProvider());
        RongIM.registerMessageTemplate(new RentSeekingMsgProvider());
    }

    /**
     * 用自定义扩展栏替换掉默认扩展栏
     */
    private void replaceExtensionModule() {
        // Only the first DefaultExtensionModule found is swapped for MyExtensionModule. If the
        // list is null or holds no default module, no custom module is registered.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

}
