package com.alsavo.manager.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.alsavo.app.download.DDDownloadManager;
import com.alsavo.app.download.utils.DDDownloadSQLite;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.preview.context.PreviewContext;
import com.alsavo.manager.preview.db.greendao.DaoManager;
import com.alsavo.manager.preview.utils.MqttManager;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewInitUtil;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.presenter.DDDataPresenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;
import server.LocalServer;

/**
 * Signs a manager in for the preview of app "app1" against stubs/server and opens the preview as the program does;
 * waits for background calls.
 */
public final class PreviewTestSupport {
    private PreviewTestSupport() {
    }

    /**
     * Opens the preview of app "app1" as the program does: ddmanager://preview sets up the preview context, and the
     * preview's own loader (PreviewConfigUtil.getSystemConfig, as PreviewHomeActivity starts it) loads the app config
     * (DDConfig.appConfig, pages, components, global parameters) and the page (view) configs from stubs/server and
     * sets up the framework (config factory, modules, component loader, Retrofit client). All stays in place.
     */
    public static void openPreview() throws Exception {
        signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://preview");
        AtomicReference<String> result = new AtomicReference<>();
        PreviewConfigUtil.getSystemConfig((success, message) -> result.set(success ? "" : String.valueOf(message)));
        waitFor(() -> result.get() != null);
        assertEquals("preview config", "", result.get());
        shadowOf(Looper.getMainLooper()).idle(); // the modules start on the main thread
    }

    public static void signIn() throws Exception {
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
        // each test runs in a new application, as a new process would: no module context of an earlier one stays
        ReflectionHelpers.setStaticField(DDModuleController.class, "mModuleController", null);
        ReflectionHelpers.setStaticField(DDDataPresenter.class, "mDataPresenter", null); // nor contents kept by id
        // nor its downloads
        ReflectionHelpers.setStaticField(DDDownloadSQLite.class, "instance", null);
        ReflectionHelpers.setStaticField(DDDownloadManager.class, "manager", null);
        // nor its push connection: the preview connects and subscribes again
        MqttManager.get().disconnect();
        ReflectionHelpers.setStaticField(PreviewInitUtil.class, "isInitSucc", false);
        // nor the pictures it loaded: a picture loads afresh (fading in), not from an earlier test's memory
        com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication()).clearMemory();
        // and the screen size that the application takes once at its start is this test's display
        com.alsavo.manager.main.MgrTestSupport.screenWidthOfThisTest();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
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
