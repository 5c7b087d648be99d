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

    /** A file's type is told by its first bytes, whatever its name. */
    @Test
    public void tellsFileTypeFromContent() throws Exception {
        File file = File.createTempFile("noext", "");
        Files.write(file.toPath(), "%PDF-1.4 ...".getBytes("UTF-8"));
        assertEquals("pdf", DDFileTypeInterpreter.getFileType(file.getPath()));
        Files.write(file.toPath(), "plain text".getBytes("UTF-8"));
        assertNull(DDFileTypeInterpreter.getFileType(file.getPath()));
    }
}
