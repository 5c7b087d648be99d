/*
 * Runs a downloaded video from download to playback under Robolectric. It starts the backend,
 * makes a connected Wi-Fi network the active one, turns downloads on, serves a short byte payload
 * from the local server and downloads it through the download manager. It then registers media
 * info for the saved file's path and opens the finished-downloads list. A click on the matching
 * row starts the full-screen player, whose title, playback and back behaviour are checked.
 * GiraffePlayer.player is static and shared by every test in the process, so it is cleared both
 * before the test and after it.
 */
package com.alsavo.app.download;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.callback.DDDownloadListener;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.videoplayer.GiraffePlayer;
import com.alsavo.videoplayer.GiraffePlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class OpenDownloadedVideoTest {

    /**
     * Clears the static player after each test, so a later test never starts with a player this
     * one left behind.
     */
    @After
    public void tearDown() {
        GiraffePlayer.player = null;
    }

    /** A tap on a downloaded mp4 opens the full-screen player, which plays the file under its title; back closes it. */
    @Test
    public void downloadedVideoPlaysFullScreen() throws Exception {
        BaseuiTestSupport.startBackend();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so the field that getTypeName reads is
        // set directly.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        GiraffePlayer.player = null;
        DDSettingSharePreference.getSp().enableDownload(true);
        LocalServer.FILES.put("appmods/clip", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        DDDownloadBean bean = DDDownloadBean.buildDownloadEntity(LocalServer.baseUrl() + "appmods/clip", "短片", "");
        // A one-element array lets the anonymous listener set a flag that the polling lambda below
        // can still read, because both capture only an effectively final reference.
        final boolean[] done = new boolean[1];
        DDDownloadManager.getDownloadManager().doDownLoad(bean, new DDDownloadListener() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        String path = com.alsavo.app.download.utils.DDDownloadSQLite.getDownloadSqlite().getLocalPathByUrl(LocalServer.baseUrl() + "appmods/clip");
        // ShadowMediaPlayer can only prepare a data source that has registered media info: here a
        // 60000 ms duration and a 0 ms preparation delay, keyed by the same local path the
        // download wrote.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));

        DDDownloadListActivity list = Robolectric.buildActivity(DDDownloadListActivity.class).setup().get();
        ListView listView = ((com.alsavo.baseui.listview.ListViewLayout) list.findViewById(R.id.lv_download_finish)).getListView();
        // The row search below starts at position 1, so the wait is for more than one item, not
        // just any.
        await(() -> listView.getAdapter().getCount() > 1);
        int row = 1;
        // Walks down from row 1 to the first item that is a DDDownloadBean titled 短片, skipping any
        // item of another type.
        while (!(listView.getAdapter().getItem(row) instanceof DDDownloadBean)
                || !"短片".equals(((DDDownloadBean) listView.getAdapter().getItem(row)).getTitle())) {
            row++;
        }
        // Passes a null view and id 0 straight to the list's item-click handling; the shadow then
        // records the activity that handling starts.
        listView.performItemClick(null, row, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(GiraffePlayerActivity.class.getName(), started.getComponent().getClassName());

        // Building the player from the very intent the list started hands it the same extras,
        // which is where the title checked below comes from.
        GiraffePlayerActivity player = Robolectric.buildActivity(GiraffePlayerActivity.class, started).setup().get();
        assertEquals("短片", ((TextView) player.findViewById(R.id.app_video_title)).getText().toString());
        // Playback starts asynchronously, so the test polls until the static player exists and
        // reports that it is playing.
        await(() -> GiraffePlayer.player != null && GiraffePlayer.player.isPlaying());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Back must both finish the activity and release the shared player; otherwise tearDown
        // would be all that clears it.
        assertFalse(GiraffePlayer.isExistPlayer());
    }
}
