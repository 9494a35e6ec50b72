package com.dalmera.project;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, in Robolectric (the app's host): the launcher Activity, the
 * splash, the privacy dialog (agreed) and the main screen, against the backend stand-in on loopback
 * and the Baidu and RongCloud stand-ins. Prints the texts the screen shows and writes a PNG of it
 * (target/start-screen.png). Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Activity main = launch();
        Object dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.Dialog && ((android.app.Dialog) dialog).isShowing()) {
            View content = ((android.app.Dialog) dialog).getWindow().getDecorView();
            System.out.println("== privacy dialog\n" + String.join("\n", texts(content)));
            content.findViewById(R.id.tv_agree_btn).performClick();
        }
        await(() -> main.findViewById(R.id.rl_view) != null && ((ViewGroup) main.findViewById(R.id.rl_view)).getChildCount() > 0, 10000);
        await(() -> false, 1000);
        View screen = main.getWindow().getDecorView();
        System.out.println("== main screen\n" + String.join("\n", texts(screen)));
        File png = new File("target/start-screen.png");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen picture: " + png.getAbsolutePath());
        AppTestBase.destroyAll();
    }

    /** Starts the launcher Activity and follows it through the splash to the Activity it opens. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(intent);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        if (!splash.isFinishing()) throw new AssertionError("the splash is still showing");
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the intent's Activity; AppTestBase.destroyAll destroys it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return AppTestBase.open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper and its clock (answers of the stand-ins arrive there) until done, at most ms. */
    public static void await(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The texts of the TextViews of this view that are on screen, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, new Rect());
        return out;
    }

    private static void collect(View view, List<String> out, Rect rect) {
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, rect);
            }
        }
    }
}
