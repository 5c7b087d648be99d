package com.alsavo.baseui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsavo.commons.config.DDAPI;
import com.alsavo.commons.config.DDAppConfig;
import com.alsavo.commons.config.DDAppInfo;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;

import java.util.concurrent.Callable;

import server.Backend;
import server.LocalServer;

/** Points the framework's client API at stubs/server and waits for background answers. */
public final class BaseuiTestSupport {
    public static final String GUID = "app1";

    private BaseuiTestSupport() {
    }

    /** Starts the backend: the API host and the previewed app's client API (DDRest's host, "v3/") point at it. */
    public static void startBackend() throws Exception {
        Backend.start();
        DDAppConfig config = new DDAppConfig();
        config.api = new DDAPI();
        config.api.clientApiV3 = LocalServer.baseUrl() + "v3/";
        config.appInfo = new DDAppInfo();
        config.appInfo.guid = GUID;
        config.appInfo.client_id = "client1";
        DDConfig.appConfig = config;
        // the application read the API host setting before the server was up
        DDConstants.API_HOST = LocalServer.baseUrl();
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
