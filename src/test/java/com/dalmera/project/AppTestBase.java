package com.dalmera.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.net.api.ApiClient;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.utils.CacheManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import io.reactivex.Observable;
import stubs.backend.BackendServer;

/** What the app's tests share: fresh stand-ins and no session before each test, its Activities destroyed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final List<ActivityController<?>> started = new ArrayList<>();
    protected BackendServer server;
    protected Application app;

    @Before
    public void resetStandIns() {
        server = BackendServer.start();
        server.reset();
        UserSession.logout();
        ApiClient.getInstance().resetClient();
        ShadowDialog.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void endSession() {
        destroyAll();
        UserSession.logout();
    }

    /** Starts the Activity (set up to resumed) with the intent, as its caller would; destroyed after the test. */
    public static <A extends Activity> ActivityController<A> controller(Class<A> type, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        if (i.getComponent() == null) i.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<A> c = Robolectric.buildActivity(type, i).setup();
        started.add(c);
        return c;
    }

    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        return controller(type, intent).get();
    }

    public static <A extends Activity> A open(Class<A> type) {
        return open(type, null);
    }

    /** Destroys the started Activities, so that nothing of theirs (bus subscriptions, views, timers) outlives the test. */
    public static void destroyAll() {
        for (ActivityController<?> c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        started.clear();
    }

    /**
     * Runs the main looper and its clock until the condition holds (answers come from io threads and the stand-ins);
     * a condition that throws (a view or adapter not there yet) is asked again until the time is up.
     */
    public static void await(BooleanSupplier done) {
        await(done, () -> "");
    }

    public static void await(BooleanSupplier done, Supplier<String> what) {
        RuntimeException last = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                if (done.getAsBoolean()) {
                    idle();
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out " + what.get(), last);
    }

    /** The first value of the observable (an error fails the test). */
    @SuppressWarnings("unchecked")
    public static <T> T await(Observable<T> o) {
        AtomicReference<Object> r = new AtomicReference<>();
        o.subscribe(r::set, r::set);
        await(() -> r.get() != null);
        if (r.get() instanceof Throwable) throw new AssertionError((Throwable) r.get());
        return (T) r.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the login screen (opened with the intent, or as the app opens it) with the code the SMS stand-in sends. */
    protected LoginActivity signIn(Intent login, String phone) {
        ActivityController<LoginActivity> c = controller(LoginActivity.class, login);
        LoginActivity a = c.get();
        type(a, R.id.login2_phone_number, phone);
        a.findViewById(R.id.login2_send_code).performClick();
        await(() -> server.smsCode(phone) != null);
        type(a, R.id.login2_password, server.smsCode(phone));
        ((CheckBox) a.findViewById(R.id.login2_agreement_box)).setChecked(true);
        a.findViewById(R.id.login2_password_login).performClick();
        await(a::isFinishing);
        c.pause().stop().destroy(); // ends the code countdown
        return a;
    }

    protected LoginActivity signIn(String phone) {
        return signIn(null, phone);
    }

    /** The privacy agreement as accepted at an earlier start. */
    public static void agreePrivacy() {
        CacheManager.getInstance().put(new CacheManager.CacheEntry("is_privacy_protocol", Boolean.FALSE));
    }

    /** The "data" of the stand-in's answer to a GET, sent with the token if any. */
    protected JsonObject get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The stored row of the table whose key has the value, or null. */
    protected JsonObject row(String table, String key, String value) {
        for (JsonElement e : server.table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value.equals(v.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The items of a list's BaseQuickAdapter. */
    public static List<?> data(View list) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData();
    }

    /** Lays the view out on a phone-sized screen. */
    public static <V extends View> V layout(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** A private field's value, from the object's class or a superclass. */
    public static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
