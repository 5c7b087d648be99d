package com.alsavo.app.download;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.callback.DDDownloadListener;
import com.alsavo.app.download.utils.DDDownloadSQLite;
import com.alsavo.app.download.utils.DDFileTypeInterpreter;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.context.DDSettingSharePreference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * On mobile data (not allowed for downloads) a download only waits, in progress and stored;
     * paused it stays; once mobile data is allowed it goes on to the end, and the finished list
     * shows it with its local file.
     */
    @Test
    public void downloadsWaitPauseResumeAndFinish() throws Exception {
        BaseuiTestSupport.startBackend();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};
        LocalServer.FILES.put("appmods/cover", png);
        String url = LocalServer.baseUrl() + "appmods/cover";
        DDDownloadBean bean = DDDownloadBean.buildDownloadEntity(url, "封面", "");
        DDDownloadManager manager = DDDownloadManager.getDownloadManager();
        final boolean[] done = new boolean[1];
        manager.doDownLoad(bean, null);

        DDDownloadSQLite db = DDDownloadSQLite.getDownloadSqlite();
        assertEquals(1, db.getDownloadingListByUrl(url).size());
        assertEquals(1, manager.getDownloadingCount());
        DDDownloadDoingActivity doing = Robolectric.buildActivity(DDDownloadDoingActivity.class).setup().get();
        ListView doingList = ((com.alsavo.baseui.listview.ListViewLayout) doing.findViewById(R.id.lv_download_doing)).getListView();
        assertEquals(1, doingList.getAdapter().getCount() - doingList.getHeaderViewsCount() - doingList.getFooterViewsCount());

        manager.pauseDownload(bean.getId());
        assertEquals(DDDownloadBean.DOWNLOAD_STATE_PAUSE, db.findDBDataById(bean.getId()).getState());
        assertNull(db.getLocalPathByUrl(url));

        DDSettingSharePreference.getSp().enableDownload(true);
        manager.continueDownload(bean.getId(), new DDDownloadListener() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        String path = db.getLocalPathByUrl(url);
        assertTrue(path.endsWith(".png"));
        assertTrue(java.util.Arrays.equals(png, Files.readAllBytes(new File(path).toPath())));
        assertEquals(0, manager.getDownloadingCount());
        assertEquals("封面", manager.getDownloadFinishNoChildLists().get(0).getTitle());
    }

    /**
     * alsavo://download/fetch queues a video; off Wi-Fi the download list pauses it (已暂停), and a tap on it, once the
     * user agrees to mobile data, downloads the file. The row shows its picture and its state inside the screen, the list
     * offers no 查看更多 (it has nothing more to load), and 全部开始 sits in the bottom bar, which goes with the last row.
     */
    @Test
    public void fetchedVideoDownloadsOnceMobileDataIsAllowed() throws Exception {
        BaseuiTestSupport.startBackend();
        LocalServer.FILES.put("appmods/film.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        String url = LocalServer.baseUrl() + "appmods/film.mp4";
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.alsavo.dduri.DDUriController.init(home);
        com.alsavo.dduri.DDUriController.openUri(home, "alsavo://download/fetch?fileurl=" + java.net.URLEncoder.encode(url, "UTF-8") + "&title=影片");
        DDDownloadDoingActivity doing = Robolectric.buildActivity(DDDownloadDoingActivity.class).setup().get();
        DDDownloadSQLite db = DDDownloadSQLite.getDownloadSqlite();
        assertEquals(DDDownloadBean.DOWNLOAD_STATE_PAUSE, db.getDownloadingListByUrl(url).get(0).getState());
        ListView list = ((com.alsavo.baseui.listview.ListViewLayout) doing.findViewById(R.id.lv_download_doing)).getListView();
        android.view.View row = list.getChildAt(list.getHeaderViewsCount()), state = row.findViewById(R.id.tv_download_status);
        int[] at = new int[2];
        state.getLocationInWindow(at);
        assertTrue(at[0] + ((android.widget.TextView) state).getPaint().measureText("已暂停") <= row.getWidth() - 2
                && row.findViewById(R.id.layout_indexpic).getWidth() > 0);
        java.util.List<String> shown = com.alsavo.manager.main.MgrTestSupport.texts(doing);
        assertTrue(shown.contains("全部开始") && !shown.contains("查看更多"));
        com.alsavo.manager.main.MgrTestSupport.tap(row);
        com.alsavo.manager.main.MgrTestSupport.tap(((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        await(() -> db.getLocalPathByUrl(url) != null);
        assertTrue(db.getLocalPathByUrl(url).endsWith(".mp4"));
        await(() -> com.alsavo.manager.main.MgrTestSupport.texts(doing).stream().noneMatch(t -> t.startsWith("全部")));
    }

    /** alsavo://download/fetch, as the audio page opens it (its title encoded once), lists the download under that title (with its file's extension), plus signs too. */
    @Test
    public void fetchedDownloadKeepsItsTitle() throws Exception {
        BaseuiTestSupport.startBackend();
        LocalServer.FILES.put("appmods/lesson.mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        String url = LocalServer.baseUrl() + "appmods/lesson.mp3";
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.alsavo.dduri.DDUriController.init(home);
        com.alsavo.dduri.DDUriController.openUri(home, "alsavo://download/fetch?fileurl=" + android.net.Uri.encode(url) + "&title=" + android.net.Uri.encode("C++ 入门"));
        DDDownloadDoingActivity doing = Robolectric.buildActivity(DDDownloadDoingActivity.class).setup().get();
        assertTrue(com.alsavo.manager.main.MgrTestSupport.texts(doing).contains("C++ 入门.mp3"));
    }

    /** The download list's bar takes the app's theme colour: its title, and the 取消 that its delete icon shows, read on it. */
    @Test
    public void downloadListBarReadsInDeleteMode() throws Exception {
        BaseuiTestSupport.startBackend();
        android.app.Activity list = com.alsavo.member.MemberPagesTest.open("alsavo://download/download_finished_list");
        list.findViewById(1).performClick();
        assertTrue(com.alsavo.member.MemberPagesTest.readsOnItsBar(list, 2));
    }

    /** A file's type is told by its first bytes, whatever its name. */
    @Test
    public void tellsFileTypeFromContent() throws Exception {
        File file = File.createTempFile("noext", "");
        Files.write(file.toPath(), "%PDF-1.4 ...".getBytes("UTF-8"));
        assertEquals("pdf", DDFileTypeInterpreter.getFileType(file.getPath()));
        Files.write(file.toPath(), "plain text".getBytes("UTF-8"));
        assertNull(DDFileTypeInterpreter.getFileType(file.getPath()));
    }

    /** Switching to mobile data (not allowed for downloads) pauses the downloads and says so; back on Wi-Fi they go on to the end. */
    @Test
    public void networkChangesPauseAndResumeDownloads() throws Exception {
        BaseuiTestSupport.startBackend();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(mobile);
        LocalServer.FILES.put("appmods/net1", new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 5, 6});
        String url = LocalServer.baseUrl() + "appmods/net1";
        DDDownloadBean bean = DDDownloadBean.buildDownloadEntity(url, "网络", "");
        final boolean[] done = new boolean[1];
        DDDownloadManager.getDownloadManager().doDownLoad(bean, new DDDownloadListener() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });

        app.sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.alsavo_string_513), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(-2, DDDownloadSQLite.getDownloadSqlite().findDBDataById(bean.getId()).getState());

        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> done[0]);
        assertTrue(DDDownloadSQLite.getDownloadSqlite().getLocalPathByUrl(url).endsWith(".png"));
    }
}
