/*
 * Runs screens of the older app tree under Robolectric against the local test backend. Tests that
 * need a user call signIn(), which starts the backend and stores the session and current app in
 * both the manager's and the old tree's preferences. waitFor() then lets network replies and
 * main-looper work land, and find() searches a screen's view tree by class or by exact text. Each
 * test builds its screens directly from intents, checking the intent one screen starts and then
 * building the next screen from it.
 */
package com.zenbefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.manager.publish.context.DataSharedPreference;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.view.EditSearchView;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.ui.DownloadAppActivity;
import com.zenbefen.android.main.ui.SearchActivity;
import com.zenbefen.android.main.ui.WeloginActivity;
import com.zenbefen.android.preview.PreviewBaseActivity;
import com.zenbefen.android.preview.PreviewWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.Backend;
import server.LocalServer;

/** The old tree's screens that have no copy in the manager: search, download, web login, preview pages, community. */
@RunWith(RobolectricTestRunner.class)
public class OldTreeJobsTest {

    /**
     * The stored app has only a debug version, whose link contains a space; it has no release
     * entry, which the download test relies on.
     */
    private static final String APP = "{\"id\":\"app1\",\"name\":\"演示\",\"version\":{"
            + "\"debug\":{\"versionName\":\"1.1\",\"download_url\":\"http://dl.example/app debug.apk\"}}}";

    private static void signIn() throws Exception {
        Backend.start();
        // Points the manager's client API at the local server started just before, so requests
        // made by the screens reach it.
        com.alsavo.manager.context.Presenter.CLIENT_API = LocalServer.baseUrl();
        BaseDataSharedPreference.getSp().saveSession("u1", "token-1", "");
        // The current app id matches the id in APP.
        BaseDataSharedPreference.getSp().changeCurrentGuid("app1");
        UserSharedPreference.getSp().saveSession("u1", "token-1", "");
        UserSharedPreference.getSp().saveAppInfo(DDJsonUtils.parseBean(APP, AppInfoBean.class));
    }

    /**
     * Polls up to 400 times. Each round advances the main looper's clock by 25 ms and also sleeps
     * 25 ms of real time so background threads can answer, which gives about 10 seconds before the
     * assertion fails with timed out.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Depth-first search that returns the first match in pre-order, or null. A Class matches any
     * view that is an instance of it; any other value matches a TextView whose text equals its
     * toString() exactly, so part of the text does not match.
     */
    private static View find(View view, Object classOrText) {
        if (classOrText instanceof Class ? ((Class<?>) classOrText).isInstance(view)
                : view instanceof TextView && classOrText.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop only runs for a ViewGroup; for other views the condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), classOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A keyword from the search bar goes into the history, then a second screen lists the contents that match it. */
    @Test
    public void oldSearchListsMatches() throws Exception {
        signIn();
        // Publishes two news items. Only the first title contains the keyword, so the result list
        // below should hold one row.
        for (String title : new String[]{"春节假期安排", "元宵灯会"}) {
            PublishApiHolder.get().publishData(RequestBody.create(MediaType.parse("application/json"),
                    "{\"model\":\"news\",\"data\":{\"title\":\"" + title + "\"}}")).blockingFirst();
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditSearchView) find(search.getWindow().getDecorView(), EditSearchView.class)).setEditText("春节");
        // The test expects this menu click, with id 5000, to save the typed keyword to the history
        // and start the results screen.
        search.onMenuClick(5000, null);
        assertTrue(DataSharedPreference.getSp().getSearchKeys().contains("春节"));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("春节", next.getStringExtra("data"));

        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        final ListViewLayout list = results.findViewById(R.id.result_list);
        // The list fills only after the backend answers, so its count is polled.
        waitFor(() -> list.getListView().getMyAdapter().getCount() == 1);
        assertTrue(find(list, "春节假期安排") != null);
        // The keyword is also shown on the results screen inside Chinese quotation marks.
        assertTrue(find(results.getWindow().getDecorView(), "“春节”") != null);
    }

    /** The test build's link is handed to the download manager; the release link is missing, which is said. */
    @Test
    public void downloadsTheTestBuild() throws Exception {
        signIn();
        // External storage is reported as mounted before the download screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadAppActivity activity = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        activity.findViewById(R.id.tv_download_test).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is read back from the down_apk setting and used to fetch the request
        // held by the shadow download manager.
        DownloadManager.Request request = shadowOf(dm).getRequest(DDSettingSharePreference.getSp().getLong("down_apk"));
        // The space in the debug link reaches the download manager encoded as %20.
        assertEquals(Uri.parse("http://dl.example/app%20debug.apk"), shadowOf(request).getUri());
        // With no release version in APP, this click leads to the invalid-download tip instead of
        // a request.
        activity.findViewById(R.id.tv_download_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(activity.getWindow().getDecorView(), activity.getString(R.string.tip_download_app_invalid)) != null);
    }

    /** Login locks both choices; cancel closes the confirmation. */
    @Test
    public void webLoginConfirmation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeloginActivity.class).putExtra("url", "http://web.example/login");
        WeloginActivity activity = Robolectric.buildActivity(WeloginActivity.class, intent).setup().get();
        assertEquals("您即将在浏览器上登录网页版", ((TextView) activity.findViewById(R.id.tv_msg)).getText().toString());
        activity.findViewById(R.id.btn_login).performClick();
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_cancel).isEnabled());
        // A second screen is built because the first one's cancel button is now disabled.
        WeloginActivity other = Robolectric.buildActivity(WeloginActivity.class, intent).setup().get();
        other.findViewById(R.id.btn_cancel).performClick();
        assertTrue(other.isFinishing());
    }

    /** In the preview of the server's app, an unknown module is refused with a toast; the welcome page shows the app's splash copyright. */
    @Test
    public void previewPages() throws Exception {
        BaseuiTestSupport.startBackend();
        PreviewBaseActivity base = Robolectric.buildActivity(PreviewBaseActivity.class,
                new Intent().putExtra("module_id", "nope")).setup().get();
        // The module id nope is not a module of the backend's preview app, so the screen shows the
        // invalid-module toast.
        assertEquals(base.getString(R.string.toast_module_invalid), ShadowToast.getTextOfLatestToast());

        Activity welcome = Robolectric.buildActivity(PreviewWelcomeActivity.class).setup().get();
        assertNotNull(find(welcome.getWindow().getDecorView(), "© 预览应用"));
    }

    /** alsavo://community opens the community page context as a fragment. */
    @Test
    public void communityEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both controllers are set up before the URI is resolved.
        DDUriController.init(activity);
        DDConfigController.init(new DDConfigFactory());
        Fragment page = DDUriController.getFragmentByUri(activity, Uri.parse("alsavo://community?module_id=m1&title=x"));
        assertNotNull(page);
        // The page name travels in the fragment's arguments under __page_name__.
        assertEquals("community_container", page.getArguments().getString("__page_name__"));
    }
}
