package com.alsavo.app;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Waits for background answers of stubs/server, letting the main looper's clock run (posted delays). */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The app's requests (DDHttp's queue) whose answer is not yet delivered. */
    public static java.util.Set<Object> sent() {
        return sent(com.alsavo.base.http.v2.DDHttp.class);
    }

    /** The requests of the given DDHttp client (v2 or base) whose answer is not yet delivered. */
    public static java.util.Set<Object> sent(Class<?> http) {
        Object queue = org.robolectric.util.ReflectionHelpers.getStaticField(http, "requestQueue");
        java.util.Set<?> sent = queue == null ? new java.util.HashSet<>() : org.robolectric.util.ReflectionHelpers.getField(queue, "mCurrentRequests");
        synchronized (sent) {
            return new java.util.HashSet<>(sent);
        }
    }

    /** Waits up to 10 s for the condition; a time-out reports the last toast shown. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
