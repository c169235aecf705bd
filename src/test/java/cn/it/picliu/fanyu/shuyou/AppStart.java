/*
 * Starts the server replacement, then drives the app from its launcher screen under Robolectric
 * and prints each screen it reaches. `main` runs the test class through `JUnitCore`, prints any
 * failure traces and exits with 0 or 1. `run` walks the screens in a fixed order of taps. `next`
 * builds whatever activity the previous screen asked to start. `show` lets the main looper run,
 * draws the window and prints the visible texts that `collect` gathers.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.it.picliu.fanyu.shuyou.acitivity.LauncherActivity;
import server.SyServer;

/**
 * The README's start command: starts the server replacement, then runs the app from
 * LauncherActivity under Robolectric, with the real syApplication, as a new user meets it, and
 * prints each screen it reaches with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Set before `JUnitCore` creates the Robolectric runner, so the run starts with it in
        // place.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // The port and key come from the app's own resources, so the app's requests reach this
        // server.
        SyServer.start(Integer.parseInt(app.getString(R.string.server_port)), app.getString(R.string.sign_key));
        Activity screen = show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        screen = show(next(screen));
        // This tap is expected to change the launcher's next screen in place, so it is shown again
        // rather than followed with `next`.
        screen.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  (下一步)");
        show(screen);
        screen.findViewById(R.id.tiyan).performClick();
        show(next(screen));
    }

    private static Activity next(Activity from) {
        // Robolectric only records started activities; if the screen started none, this is null
        // and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity screen) {
        // Moves the main looper's clock a second forward, so posts delayed by up to a second run
        // before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[" + screen.getClass().getSimpleName() + "]" + texts);
        return screen;
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views and views with no on-screen area are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, and each text is prefixed with two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
