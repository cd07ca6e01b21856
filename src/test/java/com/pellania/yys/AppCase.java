package com.pellania.yys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import com.pellania.yys.account.YUser;

import stubserver.StubServer;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    private static final AtomicInteger phones = new AtomicInteger(100);
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void clearToasts() {
        ShadowToast.reset();
    }

    /** A user stored on the server with a fresh phone number. */
    protected static User newUser(String password) {
        return newUser(password, "");
    }

    protected static User newUser(String password, String inviter) {
        return server.account.newUser("138" + String.format("%08d", phones.incrementAndGet()), password, inviter);
    }

    /** Logs the user in through the app's model, as the start screen does. */
    protected static void login(User user) {
        final AtomicReference<YResultBean> result = new AtomicReference<>();
        YUser.getInstance().Login(user.username, user.password, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                result.set(bean);
            }
        });
        waitFor(() -> result.get() != null);
        assertEquals(result.get().msg, "1", result.get().success);
    }

    /** Idles the main looper until the condition holds (replies come on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Threads other than the main one that sit in a Looper's loop, as a thread that never ends. */
    protected static long loopingThreads() {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey() != Looper.getMainLooper().getThread() && Arrays.stream(e.getValue())
                        .anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().contains("loop")))
                .count();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStarted() {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.set(app.getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Starts the next activity the app started, after checking it is of the class. */
    protected static <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected static void assertStarted(Class<? extends Activity> cls) {
        assertEquals(cls.getName(), nextStarted().getComponent().getClassName());
    }

    /** Waits for the toast to show (toasts come from other threads too). */
    protected static void assertToast(String expected) {
        try {
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
