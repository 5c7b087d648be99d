package com.alsavo.manager.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.context.Presenter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Signs users in against stubs/server, waits for the app's background calls, reads screens. */
public final class MgrTestSupport {
    private MgrTestSupport() {
    }

    /** Logs in at the server as the given user (password 123456) and stores the session as the app does. */
    public static String signIn(String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Presenter.ADMIN_HOST + "user/login/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"username\":\"" + user + "\",\"password\":\"123456\"}").getBytes("UTF-8"));
        }
        String cookie = c.getHeaderField("Set-Cookie");
        String token = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
        BaseDataSharedPreference.getSp().saveSession(user, token, "normal");
        return token;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // up to 20 s of real time: the server answers on other threads, and the machine may be busy
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            // the main clock moves on with the waiting, so delayed work (list loads) comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The screen size that the application takes once at its start becomes this test's display. */
    public static void screenWidthOfThisTest() {
        com.alsavo.baseui.utils.DDScreenUtils.WIDTH = 0;
        com.alsavo.baseui.utils.DDScreenUtils.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Lets the next tap through the app's tap guard (DDTimeUtils.isFastDoubleClick drops a tap within 500 ms of real time). */
    public static void clearTapGuard() {
        try {
            java.lang.reflect.Field lastTap = com.alsavo.base.utils.DDTimeUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity started (permission requests to the system are passed over), or null. */
    public static android.content.Intent nextActivity(Activity from) {
        android.content.Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }

    /** A finger's tap in the middle of the view, through its window; the clock moves on past a list's press delay. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        org.junit.Assert.assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps the view showing text, or the nearest parent of it that takes taps; false when none. */
    public static boolean clickText(View root, String text) {
        clearTapGuard();
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, text);
        while (v != null) {
            if (v.performClick()) {
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return false;
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts (or hints of empty fields) of the shown TextViews under the window, snackbars included. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) {
                out.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
