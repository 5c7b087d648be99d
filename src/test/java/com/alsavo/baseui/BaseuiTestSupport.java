package com.alsavo.baseui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsavo.manager.preview.PreviewTestSupport;

import java.util.concurrent.Callable;

/** Opens the preview of the server's app (the framework's client API points at stubs/server); waits for background answers. */
public final class BaseuiTestSupport {
    public static final String GUID = "app1";

    private BaseuiTestSupport() {
    }

    /**
     * Starts the backend and opens the preview of app GUID as the program does: the app config (client API, appInfo),
     * pages, components and view configs are loaded by the preview's own loader and stay in place.
     */
    public static void startBackend() throws Exception {
        PreviewTestSupport.openPreview();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
