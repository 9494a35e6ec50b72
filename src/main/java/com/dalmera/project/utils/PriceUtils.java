package com.dalmera.project.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.utils.appcontext.AppContext;
import com.dalmera.project.utils.systembar.WeChatShare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Prices, phones, labels, local history, asset files and the login/share/call entries. */
public class PriceUtils {
    static final String[] HISTORY_KEYS = {"Local_browsing_history", "Local_browsing_history_sell", "Local_browsing_village_history"};
    private static final int[] LABEL_COLORS = {0xFF3A7BFF, 0xFFFF7A2E, 0xFF19B37A, 0xFF9B59D0};

    /** Opens the login screen. */
    public static void toLogin(Context context) {
        Intent intent = new Intent().setClassName(context, "com.dalmera.project.ui.activity.LoginActivity");
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The text of a file under assets/, or null when it can't be read. */
    public static String readAssetFile(String name) {
        try (InputStream in = AppContext.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.logError(e);
            return null;
        }
    }

    /** Puts id first in the JSON id list stored under key (a guest's browsing history). */
    public static void saveHistory(String id, String key) {
        List<String> ids = readIds(key);
        ids.remove(id);
        ids.add(0, id);
        CacheManager.getInstance().put(new CacheManager.CacheEntry(key, new Gson().toJson(ids)));
    }

    /** How many shops, shops for sale and communities a guest has browsed. */
    public static int getHistoryCount() {
        int count = 0;
        for (String key : HISTORY_KEYS) count += readIds(key).size();
        return count;
    }

    private static List<String> readIds(String key) {
        String json = CacheManager.getInstance().getString(key);
        List<String> ids = TextUtils.isEmpty(json) ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return ids == null ? new ArrayList<>() : ids;
    }

    /** Colours the label views (children of labelsView, one per label) in turn. */
    public static void styleLabels(Context context, List<HousingLabelBean> labels, ViewGroup labelsView) {
        for (int i = 0; i < labelsView.getChildCount(); i++) {
            if (!(labelsView.getChildAt(i) instanceof TextView)) continue;
            TextView label = (TextView) labelsView.getChildAt(i);
            int color = LABEL_COLORS[i % LABEL_COLORS.length];
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(DensityUtils.dp2px(context, 2));
            bg.setStroke(1, color);
            label.setBackground(bg);
            label.setTextColor(color);
        }
    }

    /** "5000元/月" with the amount stressed. */
    public static Spanned formatRent(double monthlyRent) {
        return stress(NumberUtils.format(monthlyRent), "元/月");
    }

    /** "12000元/㎡" with the amount stressed. */
    public static Spanned formatPricePerUnit(double price, String unit) {
        return stress(NumberUtils.format(price), "元/" + unit);
    }

    private static Spanned stress(String amount, String unit) {
        SpannableString s = new SpannableString(amount + unit);
        int n = amount.length();
        s.setSpan(new ForegroundColorSpan(0xFFFF5A1E), 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.3f), 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * A filter label as the range the server takes: "50-100㎡" gives "50-100", "200㎡以上"
     * "200-99999" and "20㎡以下" "0-20".
     */
    public static String cleanRangeText(String label) {
        if (label == null) return null;
        String range = label.replaceAll("[^0-9.\\-]", "");
        if (label.contains("以上")) return range + "-99999";
        if (label.contains("以下")) return "0-" + range;
        return range;
    }

    /** A price range label as the request takes it: cleaned, keeping its 万 unit ("50-100万"). */
    public static String parsePrice(String label) {
        String range = cleanRangeText(label);
        return range != null && label.contains("万") ? range + "万" : range;
    }

    /** "138****1234". */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static void callPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** Metres between two points (latitude, longitude in degrees), by the map SDK's DistanceUtil. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
    }

    /** Whether the text of the field is taller than the field, so it scrolls itself. */
    public static boolean canVerticalScroll(EditText editText) {
        if (editText.getLayout() == null) return false;
        int scrollY = editText.getScrollY();
        int diff = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return diff != 0 && (scrollY > 0 || scrollY < diff - 1);
    }

    /** Lets the user share a shop to a WeChat chat or the moments timeline. */
    public static void share(Activity activity, String title, String content, String housingId) {
        new AlertDialog.Builder(activity).setItems(new String[]{"微信好友", "朋友圈"}, (d, which) ->
                WeChatShare.getInstance(activity).shareHouse(which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline,
                        title, content, housingId)).show();
    }

    /** Shares the app itself, to a WeChat chat or (timeline) to the moments timeline. */
    public static void share(Activity activity, String content, boolean timeline) {
        WeChatShare.getInstance(activity).shareWebpage(timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession,
                activity.getString(R.string.app_name), content, "https://share.example/pro/share/index.html");
    }

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("知道了", null).show();
    }
}
