package com.alsavo.manager.preview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.preview.context.PreviewContext;
import com.alsavo.manager.preview.db.greendao.DaoManager;

import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Backend;
import server.LocalServer;

/** Signs a manager in for the preview of app "app1" against stubs/server; waits for background calls. */
final class PreviewTestSupport {
    private PreviewTestSupport() {
    }

    static void signIn() throws Exception {
        Backend.start();
        // the preview keeps its config files and images on the external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseDataSharedPreference sp = BaseDataSharedPreference.getSp();
        sp.saveApi(LocalServer.baseUrl(), LocalServer.baseUrl(), LocalServer.baseUrl());
        sp.saveSession("u1", "token-1", "");
        sp.changeCurrentGuid("app1");
        sp.saveAppClientId("client1");
        PreviewContext.finishPreview();
        DDMemberManager.clearAll(); // no app member stays signed in from an earlier test
        DaoManager.getInstance().reset();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
