package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.UserManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.SyServer;

/**
 * Base of the tests that run screens against the server replacement: starts it on the port from
 * the app's settings and resets its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected SyServer server;

    @Before
    public void startServer() {
        Application app = RuntimeEnvironment.getApplication();
        server = SyServer.start(Integer.parseInt(app.getString(R.string.server_port)), app.getString(R.string.sign_key));
        server.reset();
    }

    /** Runs the main looper, its clock going forward, until the condition holds (replies come on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through UserManager as LoginActivity does, and sets what the screens read, as a restart would. */
    public static void logIn(String account, String pwd) {
        UserManager.Login(account, pwd, new IHttpCallBack() {
            public void onFail(IOException e) {
            }

            public void onSuccess(Object resp) {
            }
        });
        waitFor(() -> UserManager.GetUserInfo() != null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view's text, or null while the screen does not show the view (yet). */
    public static String text(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The activity the screen started last, checked to be of the given class. */
    public static Intent started(Activity screen, Class<? extends Activity> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for a toast, and answers its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }
}
