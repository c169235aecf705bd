package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.SyServer;

/**
 * Base of the tests that run screens against the server replacement: starts it on the port from
 * the app's settings and resets its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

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
        AtomicBoolean answered = new AtomicBoolean();
        UserManager.Login(account, pwd, new IHttpCallBack() {
            public void onFail(IOException e) {
            }

            public void onSuccess(Object resp) {
                answered.set(true);
            }
        });
        waitFor(answered::get);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Points the app's requests at a port where nothing listens, so that they fail as on a lost network; the next test's start points them back. */
    public static void networkDown() {
        apiAt("http://127.0.0.1:1/api?");
    }

    /** Points the app's requests at url until the next test's start points them back. */
    public static void apiAt(String url) {
        SyPlatform.Init(RuntimeEnvironment.getApplication(), SyPlatform.getSignKey(), url, SyPlatform.getHost());
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /**
     * Ends what the test's screens left running on other threads, whose posts to the main looper
     * could otherwise come in the next test's setup, before Robolectric has an ActivityThread for
     * a view's layout: the screens are destroyed (the hub stops its cooling countdown), the calls
     * still on OkHttp's threads are waited for, and the send-code countdowns, which tick there for
     * 60 s, have their sleeps cut short.
     */
    @After
    public void endBackgroundWork() {
        STARTED.forEach(controller -> controller.pause().stop().destroy());
        STARTED.clear();
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            waitFor(() -> !wakeAppSleepers());
        } finally {
            System.setErr(err);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Interrupts the app's code asleep on other threads, and answers whether any thread still does
     * the app's work: that, or an OkHttp call not yet handed on.
     */
    private static boolean wakeAppSleepers() {
        boolean busy = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean app = false;
            boolean asleep = false;
            boolean call = false;
            for (StackTraceElement frame : thread.getValue()) {
                app |= frame.getClassName().startsWith("cn.it.picliu.fanyu.shuyou.");
                asleep |= frame.getClassName().equals("java.lang.Thread") && frame.getMethodName().equals("sleep");
                call |= frame.getClassName().endsWith("$AsyncCall");
            }
            if (app && asleep) {
                thread.getKey().interrupt();
            }
            busy |= app && asleep || call;
        }
        return busy;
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
