package com.dalmera.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.net.api.ApiClient;
import com.dalmera.project.ui.activity.AboutUSActivity;
import com.dalmera.project.ui.activity.BindPhoneActivity;
import com.dalmera.project.ui.activity.FeedBackActivity;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.ui.activity.SettingActivity;
import com.dalmera.project.ui.activity.UserAgreementActivity;
import com.dalmera.project.ui.activity.WebActivity;
import com.dalmera.project.ui.activity.setting.ChangeNickNameActivity;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.utils.bus.EventBus2;
import com.dalmera.project.utils.bus.event.CodeMessageEvent;
import com.dalmera.project.utils.systembar.WeChatShare;
import com.dalmera.project.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** The account jobs (login, settings, feedback, about pages, collections, history) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AccountJobsTest.TempApp.class)
public class AccountJobsTest {
    // TEMP until BaseApplication compiles on main
    public static class TempApp extends android.app.Application {
        @Override
        public void onCreate() {
            super.onCreate();
            com.dalmera.project.utils.appcontext.AppContext.init(this);
            com.dalmera.project.utils.Utils.init(this);
            UserSession.appVersion = "1.0";
            com.dalmera.project.utils.CacheManager.getInstance().init(this, "red_kc_data");
            io.rong.imkit.RongIM.init(this, "YOUR_RONG_APP_KEY", true);
        }
    }

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        UserSession.logout();
        ApiClient.getInstance().resetClient();
    }

    @After
    public void tearDown() {
        UserSession.logout();
    }

    /** Runs the main looper until the condition holds (answers come from io threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in through the login screen with the code the SMS stand-in sends. */
    private LoginActivity signIn(String phone) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login2_phone_number, phone);
        a.findViewById(R.id.login2_send_code).performClick();
        await(() -> server.smsCode(phone) != null);
        type(a, R.id.login2_password, server.smsCode(phone));
        ((CheckBox) a.findViewById(R.id.login2_agreement_box)).setChecked(true);
        a.findViewById(R.id.login2_password_login).performClick();
        await(a::isFinishing);
        return a;
    }

    /** What WeChat sends back to the app after an auth request (the served SDK's own channel). */
    private Intent wechatAnswer(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.content = "weixin://sendresp";
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    private static JsonObject row(JsonArray table, String key, String value) {
        for (JsonElement e : table) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Job 25: sign in with the code the SMS stand-in sends. */
    @Test
    public void loginBySmsCode() throws Exception {
        LoginActivity a = signIn("13800000003");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserSession.loggedIn);
        assertEquals("13800000003", UserSession.currentUser.getPhone());
    }

    /** Job 25: a WeChat account new to the server binds a phone, and then signs in by WeChat alone. */
    @Test
    public void wechatLoginThenBindPhone() throws Exception {
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer("c1")).setup();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bind = nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        assertEquals("您的微信账号 微信用户 通过验证", ((TextView) b.findViewById(R.id.tvWeChatInfo)).getText().toString());
        type(b, R.id.etPhone, "13800000003");
        b.findViewById(R.id.tvSendCode).performClick();
        await(() -> server.smsCode("13800000003") != null);
        type(b, R.id.etCode, server.smsCode("13800000003"));
        b.findViewById(R.id.tvConfirm).performClick();
        await(b::isFinishing);
        assertTrue(UserSession.loggedIn);
        assertEquals("wx_c1", row(server.table("users"), "phone", "13800000003").get("wxOpenid").getAsString());

        UserSession.logout();
        WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer("c1")).setup().get();
        await(w::isFinishing);
        assertTrue(UserSession.loggedIn);
        assertEquals("13800000003", UserSession.currentUser.getPhone());
    }

    /** Job 27: change the nickname from the settings, then log out (the Mine page hears it). */
    @Test
    public void settingsNicknameAndLogout() throws Exception {
        signIn("13800000001");
        List<Integer> events = new ArrayList<>();
        EventBus2.getInstance().toObservable(CodeMessageEvent.class).subscribe(e -> events.add(e.code));
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity s = c.get();
        assertEquals("李先生", ((TextView) s.findViewById(R.id.nickname)).getText().toString());
        assertEquals("解绑", ((TextView) s.findViewById(R.id.wechatBind)).getText().toString());
        s.findViewById(R.id.changeName).performClick();
        ShadowActivity.IntentForResult change = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(10119, change.requestCode);
        ChangeNickNameActivity n = Robolectric.buildActivity(ChangeNickNameActivity.class, change.intent).setup().get();
        type(n, R.id.et_name, "老李");
        n.findViewById(R.id.iv_save).performClick();
        await(n::isFinishing);
        assertEquals("老李", row(server.table("users"), "phone", "13800000001").get("nickName").getAsString());
        c.pause().resume();
        assertEquals("老李", ((TextView) s.findViewById(R.id.nickname)).getText().toString());

        s.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(s::isFinishing);
        assertFalse(UserSession.loggedIn);
        assertEquals(Integer.valueOf(-1), events.get(events.size() - 1));
    }

    /** Job 28: send feedback. */
    @Test
    public void feedback() throws Exception {
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((RadioButton) f.findViewById(R.id.rb_2)).setChecked(true);
        type(f, R.id.et_input, "列表加载慢");
        type(f, R.id.et_phone, "13800000009");
        f.findViewById(R.id.tv_submit).performClick();
        await(f::isFinishing);
        JsonObject sent = server.table("feedback").get(0).getAsJsonObject();
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals("列表加载慢", sent.get("opinion").getAsString());
        assertEquals("13800000009", sent.get("phone").getAsString());
    }

    /** Job 29: the about page opens the agreement pages from the assets; the web page shows its URL and title. */
    @Test
    public void aboutAndWebPages() throws Exception {
        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
        about.findViewById(R.id.privacy_view_container).performClick();
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, nextStarted()).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/web/xiaolong_privacy.html", url);
        assertNotNull(page.getAssets().open(url.substring("file:///android_asset/".length())));
        assertEquals("用户隐私条款", ((TextView) page.findViewById(R.id.title_name)).getText().toString());

        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("sign_data", "https://example.com/ad").putExtra("sign_data_str", "活动");
        WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("https://example.com/ad", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("活动", ((TextView) w.findViewById(R.id.title_name)).getText().toString());
    }

    /** Login refuses without the agreement or with a wrong code; QQ signs in a bound openid and sends a new one to bind a phone. */
    @Test
    public void loginRefusalsAndQq() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login2_phone_number, "13800000001");
        type(a, R.id.login2_password, "000000");
        a.findViewById(R.id.login2_password_login).performClick();
        assertEquals("请同意下方用户条款与用户协议", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.login_qq).performClick();
        assertEquals("请同意下方用户条款与用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.login2_agreement_box)).setChecked(true);
        a.findViewById(R.id.login2_password_login).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.loggedIn || a.isFinishing());

        System.setProperty("dalmera.qq.openid", "qq_demo");
        try {
            a.findViewById(R.id.login_qq).performClick();
            await(a::isFinishing);
        } finally {
            System.clearProperty("dalmera.qq.openid");
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13800000002", UserSession.currentUser.getPhone());

        UserSession.logout();
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) b.findViewById(R.id.login2_agreement_box)).setChecked(true);
        b.findViewById(R.id.login_qq).performClick();
        await(b::isFinishing);
        Intent bind = nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("QQTEST0000000000000000000000OPENID", ((User) bind.getSerializableExtra("sign_data")).getQqOpenid());
        assertFalse(UserSession.loggedIn);
    }

    /** Settings bind QQ, bind WeChat (its answer arrives through WXEntryActivity) and unbind, each shown on return. */
    @Test
    public void bindAndUnbindFromSettings() throws Exception {
        signIn("13800000003");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity s = c.get();
        TextView qq = s.findViewById(R.id.qqBind), wx = s.findViewById(R.id.wechatBind);
        assertEquals("去绑定", qq.getText().toString());
        qq.performClick();
        await(() -> "解绑".equals(qq.getText().toString()));
        JsonObject me = row(server.table("users"), "phone", "13800000003");
        assertEquals("QQTEST0000000000000000000000OPENID", me.get("qqOpenid").getAsString());

        WeChatShare.getInstance(s).init();
        wx.performClick();
        assertEquals("检测到未安装微信客户端", ShadowToast.getTextOfLatestToast());
        WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer("c2")).setup().get();
        await(w::isFinishing);
        c.pause().resume();
        assertEquals("解绑", wx.getText().toString());
        assertEquals("wx_c2", me.get("wxOpenid").getAsString());

        wx.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> "去绑定".equals(wx.getText().toString()));
        assertEquals("", me.get("wxOpenid").getAsString());
        assertEquals("", UserSession.currentUser.getWxOpenid() == null ? "" : UserSession.currentUser.getWxOpenid());
    }
}
