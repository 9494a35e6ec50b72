/*
 * Drives the account screens through Robolectric: SMS, WeChat and QQ sign-in with phone binding,
 * settings changes and logout, feedback, the about and web pages, collections and browsing
 * history. The tests open activities, click or type into their views, and sometimes dispatch raw
 * touch events. They then check both what the screens show and the rows the server holds, read
 * through the inherited server, row and data helpers. WeChat answers come from wechatAnswer and
 * reach the app as the intent WXEntryActivity is opened with, and drag produces the swipes the
 * list menus need. The session lives in the static UserSession, so a test calls logout before a
 * phase that must start as a guest.
 */
package com.dalmera.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmera.project.AppTestBase;
import com.dalmera.project.R;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.ui.activity.AboutUSActivity;
import com.dalmera.project.ui.activity.BindPhoneActivity;
import com.dalmera.project.ui.activity.FeedBackActivity;
import com.dalmera.project.ui.activity.HistoryActivity;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.ui.activity.MyCollectionActivity;
import com.dalmera.project.ui.activity.SettingActivity;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.ui.activity.shops.ShopsDetailNewActivity;
import com.dalmera.project.ui.activity.UserAgreementActivity;
import com.dalmera.project.ui.activity.WebActivity;
import com.dalmera.project.ui.activity.setting.ChangeNickNameActivity;
import com.dalmera.project.ui.activity.village.VillageDetailActivity;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.utils.bus.EventBus2;
import com.dalmera.project.utils.bus.event.CodeMessageEvent;
import com.dalmera.project.utils.systembar.WeChatShare;
import com.dalmera.project.widget.EnhanceTabLayout;
import com.dalmera.project.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The account jobs (login, settings, feedback, about pages, collections, history) against the stand-ins. */
public class AccountJobsTest extends AppTestBase {
    /** What WeChat sends back to the app after an auth request (the served SDK's own channel). */
    private Intent wechatAnswer(String code) {
        // The response carries only the auth code; toBundle writes it into the bundle that
        // MMessageActV2.send addresses to WXEntryActivity in this app's own package.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.content = "weixin://sendresp";
        // The assertTrue fails the test at once if the SDK refuses to send, rather than later with
        // an empty intent.
        assertTrue(MMessageActV2.send(app, args));
        // The intent the SDK started is taken back so the caller decides when and how
        // WXEntryActivity is created with it.
        Intent intent = nextStarted();
        // The token key extra is put on the intent on top of whatever send already placed there,
        // so WXEntryActivity receives both.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    /** Sign in with the code the SMS stand-in sends. */
    @Test
    public void loginBySmsCode() throws Exception {
        // Success shows in three places: the login screen's result code, the static session flag
        // and the phone of the current user.
        LoginActivity a = signIn("13800000003");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserSession.loggedIn);
        assertEquals("13800000003", UserSession.currentUser.getPhone());
    }

    /** A WeChat account new to the server binds a phone, and then signs in by WeChat alone. */
    @Test
    public void wechatLoginThenBindPhone() throws Exception {
        // With code c1 the server has no account for this WeChat user yet, so the answer leads to
        // BindPhoneActivity instead of a finished sign-in.
        controller(WXEntryActivity.class, wechatAnswer("c1"));
        // The bind screen is only started after the server has answered, so nextStarted is called
        // once a started activity is queued.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent bind = nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        ActivityController<BindPhoneActivity> bc = controller(BindPhoneActivity.class, bind);
        BindPhoneActivity b = bc.get();
        assertEquals("您的微信账号 微信用户 通过验证", ((TextView) b.findViewById(R.id.tvWeChatInfo)).getText().toString());
        type(b, R.id.etPhone, "13800000003");
        b.findViewById(R.id.tvSendCode).performClick();
        // The code typed next is the one the server recorded for this phone, read only after the
        // send button produced it.
        await(() -> server.smsCode("13800000003") != null);
        type(b, R.id.etCode, server.smsCode("13800000003"));
        b.findViewById(R.id.tvConfirm).performClick();
        await(b::isFinishing);
        // The bind screen is taken through pause, stop and destroy before the second phase, so its
        // lifecycle does not overlap the next WXEntryActivity.
        bc.pause().stop().destroy();
        assertTrue(UserSession.loggedIn);
        // The stored openid follows the code as "wx_" plus the code, so c1 gives wx_c1 on the user
        // row for this phone.
        assertEquals("wx_c1", row("users", "phone", "13800000003").get("wxOpenid").getAsString());

        // Logout clears the static session, so the second answer with the same code c1 must sign
        // in through the bound openid alone, with no bind screen.
        UserSession.logout();
        WXEntryActivity w = open(WXEntryActivity.class, wechatAnswer("c1"));
        await(w::isFinishing);
        assertTrue(UserSession.loggedIn);
        assertEquals("13800000003", UserSession.currentUser.getPhone());
    }

    /** Change the nickname from the settings, then log out (the Mine page hears it). */
    @Test
    public void settingsNicknameAndLogout() throws Exception {
        signIn("13800000001");
        List<Integer> events = new ArrayList<>();
        // The subscription is made before the settings screen opens so that the logout broadcast
        // is captured; the last code recorded must be -1.
        EventBus2.getInstance().toObservable(CodeMessageEvent.class).subscribe(e -> events.add(e.code));
        ActivityController<SettingActivity> c = controller(SettingActivity.class, null);
        SettingActivity s = c.get();
        assertEquals("李先生", ((TextView) s.findViewById(R.id.nickname)).getText().toString());
        assertEquals("解绑", ((TextView) s.findViewById(R.id.wechatBind)).getText().toString());
        s.findViewById(R.id.changeName).performClick();
        // The nickname screen is started for a result, and its request code is asserted as 10119.
        ShadowActivity.IntentForResult change = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(10119, change.requestCode);
        ChangeNickNameActivity n = open(ChangeNickNameActivity.class, change.intent);
        type(n, R.id.et_name, "老李");
        n.findViewById(R.id.iv_save).performClick();
        await(n::isFinishing);
        assertEquals("老李", row("users", "phone", "13800000001").get("nickName").getAsString());
        // Pausing and resuming the live settings screen must show the new nickname without opening
        // it again.
        c.pause().resume();
        assertEquals("老李", ((TextView) s.findViewById(R.id.nickname)).getText().toString());

        // Logout asks for confirmation first; the positive button of the latest AlertDialog
        // confirms it.
        s.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(s::isFinishing);
        assertFalse(UserSession.loggedIn);
        // events.get(size - 1) throws if no event arrived at all, so this also proves the bus
        // delivered something.
        assertEquals(Integer.valueOf(-1), events.get(events.size() - 1));
    }

    /** Send feedback. */
    @Test
    public void feedback() throws Exception {
        FeedBackActivity f = open(FeedBackActivity.class);
        ((RadioButton) f.findViewById(R.id.rb_2)).setChecked(true);
        type(f, R.id.et_input, "列表加载慢");
        type(f, R.id.et_phone, "13800000009");
        f.findViewById(R.id.tv_submit).performClick();
        await(f::isFinishing);
        // get(0) reads the first feedback row, which the assertions below expect to be the one
        // just sent.
        JsonObject sent = server.table("feedback").get(0).getAsJsonObject();
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals("列表加载慢", sent.get("opinion").getAsString());
        assertEquals("13800000009", sent.get("phone").getAsString());
    }

    /** The about page opens the agreement pages from the assets; the web page shows its URL and title. */
    @Test
    public void aboutAndWebPages() throws Exception {
        AboutUSActivity about = open(AboutUSActivity.class);
        // Tapping the privacy entry starts UserAgreementActivity, which is then opened with that
        // same intent.
        about.findViewById(R.id.privacy_view_container).performClick();
        UserAgreementActivity page = open(UserAgreementActivity.class, nextStarted());
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/web/xiaolong_privacy.html", url);
        assertNotNull(page.getAssets().open(url.substring("file:///android_asset/".length())));
        assertEquals("用户隐私条款", ((TextView) page.findViewById(R.id.title_name)).getText().toString());

        // sign_data carries the URL to load and sign_data_str the title shown in the bar.
        Intent web = new Intent(app, WebActivity.class)
                .putExtra("sign_data", "https://example.com/ad").putExtra("sign_data_str", "活动");
        WebActivity w = open(WebActivity.class, web);
        assertEquals("https://example.com/ad", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("活动", ((TextView) w.findViewById(R.id.title_name)).getText().toString());
    }

    /** Login refuses without the agreement or with a wrong code; QQ signs in a bound openid and sends a new one to bind a phone. */
    @Test
    public void loginRefusalsAndQq() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.login2_phone_number, "13800000001");
        type(a, R.id.login2_password, "000000");
        // With the agreement box unchecked, both password login and the QQ button stop at the same
        // toast and start nothing.
        a.findViewById(R.id.login2_password_login).performClick();
        assertEquals("请同意下方用户条款与用户协议", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.login_qq).performClick();
        assertEquals("请同意下方用户条款与用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.login2_agreement_box)).setChecked(true);
        a.findViewById(R.id.login2_password_login).performClick();
        // With the box checked, 000000 is not the code the server issued, so the rejection toast
        // appears.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login neither signs in nor closes the screen.
        assertFalse(UserSession.loggedIn || a.isFinishing());

        // The dalmera.qq.openid property sets the QQ openid used by the login; qq_demo belongs to
        // the user whose phone is 13800000002.
        System.setProperty("dalmera.qq.openid", "qq_demo");
        try {
            a.findViewById(R.id.login_qq).performClick();
            await(a::isFinishing);
        } finally {
            // Clearing the property in finally keeps it from leaking into later phases and tests,
            // even when the await fails.
            System.clearProperty("dalmera.qq.openid");
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13800000002", UserSession.currentUser.getPhone());

        UserSession.logout();
        // Without the property the QQ login uses an openid no user has, so the login screen
        // finishes and starts BindPhoneActivity while the session stays a guest.
        LoginActivity b = open(LoginActivity.class);
        ((CheckBox) b.findViewById(R.id.login2_agreement_box)).setChecked(true);
        b.findViewById(R.id.login_qq).performClick();
        await(b::isFinishing);
        Intent bind = nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The bind intent carries a User under sign_data whose QQ openid is the one the login
        // used.
        assertEquals("QQTEST0000000000000000000000OPENID", ((User) bind.getSerializableExtra("sign_data")).getQqOpenid());
        assertFalse(UserSession.loggedIn);
    }

    /** Settings bind QQ, bind WeChat (its answer arrives through WXEntryActivity) and unbind, each shown on return. */
    @Test
    public void bindAndUnbindFromSettings() throws Exception {
        signIn("13800000003");
        ActivityController<SettingActivity> c = controller(SettingActivity.class, null);
        SettingActivity s = c.get();
        TextView qq = s.findViewById(R.id.qqBind), wx = s.findViewById(R.id.wechatBind);
        assertEquals("去绑定", qq.getText().toString());
        qq.performClick();
        // The QQ label turns to the unbind text once binding has finished on the server.
        await(() -> "解绑".equals(qq.getText().toString()));
        JsonObject me = row("users", "phone", "13800000003");
        assertEquals("QQTEST0000000000000000000000OPENID", me.get("qqOpenid").getAsString());

        // WeChatShare is initialised before the tap; with no WeChat client on the device the tap
        // only shows a toast.
        WeChatShare.getInstance(s).init();
        wx.performClick();
        assertEquals("检测到未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The bind answer is delivered by hand with code c2, as if the WeChat client had replied.
        WXEntryActivity w = open(WXEntryActivity.class, wechatAnswer("c2"));
        await(w::isFinishing);
        // The settings screen rereads the user on resume, and only then shows the WeChat label as
        // bound.
        c.pause().resume();
        assertEquals("解绑", wx.getText().toString());
        // me was read before the WeChat bind, yet it must show wx_c2 here and an empty openid
        // after the unbind.
        assertEquals("wx_c2", me.get("wxOpenid").getAsString());

        wx.performClick();
        // Unbinding asks in a custom dialog whose tv_confirm view confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> "去绑定".equals(wx.getText().toString()));
        assertEquals("", me.get("wxOpenid").getAsString());
        // A null WeChat openid on the session user counts the same as an empty one.
        assertEquals("", UserSession.currentUser.getWxOpenid() == null ? "" : UserSession.currentUser.getWxOpenid());
    }

    /** Sends a finger along the view: down at (x0, y), moves to x1, up. */
    private static void drag(View v, float x0, float x1, float y) {
        // All events share downTime t so the view sees one gesture; the five moves step x in equal
        // fifths at 10 ms apart, e.g. x0 1070 and x1 540 give 964, 858, 752, 646, 540, then up at
        // t + 60.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
        // idle runs the work the gesture posted, such as opening or closing a swipe menu, before
        // the caller checks the result.
        idle();
    }

    /** Collect a community on its page, then remove it in My collections (swipe, delete). */
    @Test
    public void collectCommunityAndRemoveIt() throws Exception {
        signIn("13800000001");
        Intent open = new Intent(app, VillageDetailActivity.class).putExtra("sign_data", 1);
        VillageDetailActivity v = open(VillageDetailActivity.class, open);
        TextView collect = v.findViewById(2131297447);
        // The tap is only made once the label reads the uncollected text, so it toggles from a
        // known state.
        await(() -> "收藏".equals(collect.getText().toString()));
        collect.performClick();
        await(() -> server.table("collects").size() == 1);

        MyCollectionActivity m = open(MyCollectionActivity.class);
        RecyclerView list = m.findViewById(2131297215);
        // Both the adapter data and a laid-out child are needed, since the swipe below works on
        // the drawn row.
        await(() -> data(list).size() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("万达广场", ((TextView) row.findViewById(R.id.village_item_title)).getText().toString());
        float y = row.getTop() + row.getHeight() / 2f;
        // The first drag moves from 10 px inside the right edge to the middle, swiping the row
        // open to show its menu.
        drag(list, row.getWidth() - 10, row.getWidth() / 2f, y);
        // The second call has x0 equal to x1, so it acts as a tap at the right edge where the
        // delete action now lies.
        drag(list, row.getWidth() - 10, row.getWidth() - 10, y);
        // Deletion must remove the server row and the item from the adapter.
        await(() -> server.table("collects").size() == 0 && data(list).isEmpty());
    }

    /** A guest views two shops and finds them in the history, latest first. */
    @Test
    public void historyAsGuest() throws Exception {
        // Shops 3 and then 5 are viewed as a guest; each detail screen is created and its posted
        // work run before the next.
        for (String id : new String[]{"3", "5"}) {
            Intent open = new Intent(app, ShopDetailActivity.class).putExtra("sign_data", id);
            controller(ShopDetailActivity.class, open);
            idle();
        }
        HistoryActivity h = open(HistoryActivity.class);
        // The history screen must switch to the house tab before its list holds the shops viewed
        // above.
        h.findViewById(R.id.tab_house).performClick();
        idle();
        RecyclerView list = h.findViewById(R.id.frame).findViewById(R.id.recycle_view);
        await(() -> data(list).size() == 2);
        // The last viewed shop comes first, so 5 is ahead of 3.
        assertEquals("5", ((HousingInfoBean) data(list).get(0)).getHousingId());
        assertEquals("3", ((HousingInfoBean) data(list).get(1)).getHousingId());
    }

    /** Collected rent shops: the list pages past ten; a long press starts the PK selection, and the PK screen's answer trims it. */
    @Test
    public void collectedShopsPageSelectAndCompare() throws Exception {
        signIn("13800000001");
        for (int i = 1; i <= 12; i++) {
            // Twelve type-1 collect rows with business ids 1 to 12 fill one page of ten and leave
            // two for the second page.
            server.table("collects").add(JsonParser.parseString("{collectId:" + i + ",userId:1,type:1,businessId:'" + i + "',time:'2024-01-01 10:00:00'}"));
        }
        MyCollectionActivity m = open(MyCollectionActivity.class);
        TextView tab = ((EnhanceTabLayout) m.findViewById(R.id.tab_layout)).getCustomViewList().get(1).findViewById(R.id.tv_tabText);
        // textSize is in pixels; dividing by scaledDensity gives sp, which must be 13 within 0.5.
        assertEquals(13f, tab.getTextSize() / m.getResources().getDisplayMetrics().scaledDensity, 0.5f);
        ((TabLayout) m.findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        m.findViewById(R.id.tab_shopping).performClick();
        idle();
        View page = m.findViewById(R.id.container);
        RecyclerView list = page.findViewById(2131297215);
        // The first page holds ten items; autoLoadMore must fetch the other two, making twelve.
        await(() -> list.getAdapter().getItemCount() == 10);
        ((RefreshLayout) page.findViewById(2131297351)).autoLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12);

        View row = list.getChildAt(0);
        TextView right = m.findViewById(R.id.textView_right);
        // A short swipe released at once closes its menu and is no long press.
        drag(list, row.getWidth() - 10, row.getWidth() - 30, row.getTop() + 20);
        // A second of idle time lets any pending long-press timer fire, and the right button must
        // still not read the cancel text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals("取消", right.getText().toString());
        long t = SystemClock.uptimeMillis();
        // The finger goes down, a second passes with it held, and it comes up at t + 1000, which
        // makes a long press and switches the toolbar into selection mode.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, row.getTop() + 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, row.getTop() + 20, 0));
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("取消", right.getText().toString());
        // Tapping two rows selects them, and confirm starts the PK screen for a result with both
        // under shopList.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        page.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult pk = shadowOf(m).getNextStartedActivityForResult();
        ArrayList<?> chosen = (ArrayList<?>) pk.intent.getSerializableExtra("shopList");
        assertEquals(2, chosen.size());
        String kept = ((TimeHouseBean) chosen.get(0)).getHousingId();
        ArrayList<String> left = new ArrayList<>(Collections.singletonList(kept));
        // The PK screen answers with a houseList holding only the first chosen id, and the list
        // must keep just that one selected.
        shadowOf(m).receiveResult(pk.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("houseList", left));
        idle();
        int selected = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView box = list.getChildAt(i).findViewById(R.id.favoriteIcon);
            // A row counts as selected when its icon was created from the selected-checkbox
            // mipmap; only rows that are laid out are counted.
            if (shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.ic_house_compare_cb_select) selected++;
        }
        assertEquals(1, selected);
    }

    private void viewShopForSale(String id) {
        // The shop id travels as a String in sign_data; controller creates the screen and idle
        // runs its posted loading.
        Intent open = new Intent(app, ShopsDetailNewActivity.class).putExtra("sign_data", id);
        controller(ShopsDetailNewActivity.class, open);
        idle();
    }

    private static List<?> shopsForSaleInHistory() throws Exception {
        // The history screen opens on its first sub-tab, the shops for sale, and the list is
        // returned as soon as it is not empty.
        HistoryActivity h = open(HistoryActivity.class);
        RecyclerView list = h.findViewById(R.id.frame).findViewById(R.id.recycle_view);
        await(() -> !data(list).isEmpty());
        return data(list);
    }

    /** History of shops for sale (the first sub-tab): a guest's from the ids kept here, looked up as shops for sale; signed in, the server's. */
    @Test
    public void historyOfShopsForSale() throws Exception {
        viewShopForSale("2");
        viewShopForSale("4");
        List<?> shown = shopsForSaleInHistory();
        assertEquals(2, shown.size());
        assertEquals("德思勤城市广场 2栋1F商铺", ((HousingSellInformation) shown.get(0)).getTitle());
        assertEquals("悦方ID Mall 1栋2F商铺", ((HousingSellInformation) shown.get(1)).getTitle());

        // After sign-in the history comes from the server: viewing shop 1 adds one history row,
        // and the list shows only that one, not the guest's 2 and 4.
        signIn("13800000001");
        viewShopForSale("1");
        await(() -> server.table("history").size() == 1);
        shown = shopsForSaleInHistory();
        assertEquals(1, shown.size());
        assertEquals("万达广场 2栋2F商铺", ((HousingSellInformation) shown.get(0)).getTitle());
    }
}
