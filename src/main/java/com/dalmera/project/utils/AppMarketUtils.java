package com.dalmera.project.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/** Opens the app's page in an installed app store. */
public class AppMarketUtils {

    /** The package of the first installed store that handles market:// links, or null. */
    public static String getMarketPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // Takes whichever activity the package manager lists first; with several stores installed,
        // that order decides.
        return list.isEmpty() ? null : list.get(0).activityInfo.packageName;
    }

    public static void launchMarket(Context context, String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // An empty or null market package leaves the link unpinned, so the system resolves it.
        if (!TextUtils.isEmpty(marketPackage)) intent.setPackage(marketPackage);
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            com.dalmera.project.utils.xframe.widget.ToastUtils.show("未找到应用市场");
        }
    }
}
