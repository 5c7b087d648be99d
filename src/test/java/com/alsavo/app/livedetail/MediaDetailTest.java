/*
 * Opens live-channel and video detail fragments through DDUriController URIs, after posting their
 * contents to the local server's v3/contents/ endpoint, and checks what they list, show and play
 * under Robolectric's media player and toast shadows. setUp starts the backend, builds a
 * FragmentActivity host and reports an active Wi-Fi network; GiraffePlayer.player is cleared
 * before and after each test so awaits on it see only the player this test started. media()
 * registers each stream with ShadowMediaPlayer before a fragment can ask to play it. The last test
 * works on DDMediaCountUtils' cache directly.
 */
package com.alsavo.app.livedetail;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.app.videodetail.DDVideoFragment;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.utils.DDMediaCountUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.videoplayer.GiraffePlayer;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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

/** Live channel and video details, opened by their URIs on a content that stubs/server holds. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {

    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDUriController.init(host);
        // Every test runs with a connected Wi-Fi network set as the active one on the connectivity
        // manager's shadow.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves the type's name out
        shadowOf(cm).setActiveNetworkInfo(wifi);
        GiraffePlayer.player = null;
    }

    @After
    public void tearDown() {
        GiraffePlayer.player = null;
    }

    /** Posts a content of the model to the client API ("contents/") and returns its id. */
    private static String postContent(String model, JSONObject data) throws Exception {
        // The body is form-encoded: model as given, data as URL-encoded JSON. Scanner with the \A
        // delimiter returns the whole response as one token, whose result.id is the new content's
        // id.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(LocalServer.baseUrl() + "v3/contents/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("model=" + model + "&data=" + java.net.URLEncoder.encode(data.toString(), "UTF-8")).getBytes("UTF-8"));
        String answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return new JSONObject(answer).getJSONObject("result").getString("id");
    }

    private static JSONObject media(String title, String m3u8) throws Exception {
        String url = "http://127.0.0.1/live/" + m3u8;
        // Registers the stream's URL with ShadowMediaPlayer, 600000 ms long with no preparation
        // delay, so the shadow player can prepare and play it; the same URL goes into both m3u8
        // and ori_url.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return new JSONObject().put("title", title).put("m3u8", url).put("ori_url", url)
                .put("indexpic", new JSONObject().put("host", "http://127.0.0.1/").put("filename", "cover.png"));
    }

    private Fragment open(String uri) {
        // commitNow adds the fragment synchronously, so its view exists as soon as open returns
        // and callers can use getView at once.
        Fragment fragment = DDUriController.getFragmentByUri(host, Uri.parse(uri));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** alsavo://channel opens the channel's detail: today's programs, the stream playing, the current program marked. */
    @Test
    public void channelShowsItsProgramsAndPlaysItsStream() throws Exception {
        // Two programs around now: the first runs from one hour before to one hour after, so it is
        // the one on air, and the second starts when the first ends and runs one hour.
        long now = System.currentTimeMillis();
        JSONArray programs = new JSONArray()
                .put(new JSONObject().put("title", "早间新闻").put("start_time", DDUtil.getISO8601Time(now - 3600000)).put("end_time", DDUtil.getISO8601Time(now + 3600000)))
                .put(new JSONObject().put("title", "午间新闻").put("start_time", DDUtil.getISO8601Time(now + 3600000)).put("end_time", DDUtil.getISO8601Time(now + 7200000)));
        // Both programs sit under one programme_list day stamped with now.
        JSONObject channel = media("综合频道", "channel1.m3u8").put("programme_list", new JSONArray()
                .put(new JSONObject().put("programme_time", DDUtil.getISO8601Time(now)).put("program_list", programs)));
        String id = postContent("channel", channel);

        Fragment fragment = open("alsavo://channel/channel?content_id=" + id);
        assertTrue(fragment instanceof DDChannelDetailFragment);
        ListView programList = fragment.getView().findViewById(R.id.live_list);
        // The adapter fills from the server asynchronously, so its count of 2 is awaited before
        // row 0 is read.
        await(() -> programList.getAdapter().getCount() == 2);
        assertEquals("早间新闻", ((TextView) programList.getAdapter().getView(0, null, programList).findViewById(R.id.program_tv)).getText().toString());
        await(() -> GiraffePlayer.player != null && GiraffePlayer.player.isPlaying());
        // the program on now is marked as playing
        await(() -> programList.getAdapter().getView(0, null, programList).findViewById(R.id.graph_img).getVisibility() == android.view.View.VISIBLE);
    }

    /** alsavo://livmedia opens the video's detail; a tap on its cover plays the video. */
    @Test
    public void videoShowsItsContentAndPlaysOnATap() throws Exception {
        String id = postContent("livmedia", media("城市纪录片", "video1.m3u8").put("brief", "一座城的四季"));

        Fragment fragment = open("alsavo://livmedia/livmedia?content_id=" + id);
        assertTrue(fragment instanceof DDVideoFragment);
        TextView title = fragment.getView().findViewById(R.id.content_title_tv);
        await(() -> "城市纪录片".equals(title.getText().toString()));
        assertEquals("一座城的四季", ((TextView) fragment.getView().findViewById(R.id.content_brief_tv)).getText().toString());

        // Playback is expected only after this tap, so the await below fails if the cover does not
        // start the player.
        fragment.getView().findViewById(R.id.play_layout).performClick();
        await(() -> GiraffePlayer.player != null && GiraffePlayer.player.isPlaying());
    }

    /** An upward drag over the right half of a playing video raises the volume by the share of its height dragged. */
    @Test
    public void dragOverTheVideoRaisesTheVolumeByTheDraggedShare() throws Exception {
        String id = postContent("livmedia", media("城市纪录片", "video1.m3u8"));
        Fragment fragment = open("alsavo://livmedia/livmedia?content_id=" + id);
        await(() -> fragment.getView().findViewById(R.id.play_layout).isShown());
        fragment.getView().findViewById(R.id.play_layout).performClick();
        await(() -> GiraffePlayer.player != null && GiraffePlayer.player.isPlaying());
        android.media.AudioManager audio = (android.media.AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 so the expected value below is 5 plus the dragged share.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);

        android.view.View video = host.findViewById(com.alsavo.videoplayer.R.id.video_view);
        int[] at = new int[2];
        video.getLocationInWindow(at);
        // x at three quarters of the width lies in the right half; y starts at 80% of the height,
        // and step is a twentieth of the height.
        float x = at[0] + video.getWidth() * 0.75f, y = at[1] + video.getHeight() * 0.8f, step = video.getHeight() / 20f;
        long t = android.os.SystemClock.uptimeMillis();
        // Events go to the root view so they reach the video through the normal touch dispatch.
        video.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of one step each lift the finger by 4/20, one fifth of the height, 20 ms
        // apart, before ACTION_UP at the last point.
        for (int i = 1; i <= 4; i++) {
            video.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y - step * i, 0));
        }
        video.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y - step * 4, 0));

        int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // One fifth of the height must add (int)(0.2 × max) steps: with a maximum of 15 that is 5
        // + 3 = 8.
        assertEquals(5 + (int) (0.2f * max), audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    /** A video that the server does not hold: its failure is told once. */
    @Test
    public void videoThatFailsToLoadToastsItsFailureOnce() throws Exception {
        // No content was posted under this id, so loading it is expected to fail.
        open("alsavo://livmedia/livmedia?content_id=999999");
        // The await ends as soon as any toast has been shown.
        await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    /**
     * The video detail's comment button opens the content's comments (private path commentlist): the app's comment page
     * (preview page 401) for that content, which lists its comment.
     */
    @Test
    public void videoCommentButtonOpensTheContentsComments() throws Exception {
        String id = postContent("livmedia", media("城市纪录片", "video2.m3u8").put("iscomment", "true"));
        java.util.concurrent.atomic.AtomicBoolean sent = new java.util.concurrent.atomic.AtomicBoolean();
        // The comment is sent through DDContentsRest before the detail opens, and the await on
        // sent makes the server hold it when the comment page loads; onError leaves sent false, so
        // a failed send never lets the test past the await.
        com.alsavo.baseui.rest.DDContentsRest.comment(id, "拍得真好", null, new com.alsavo.base.http.v2.res.ObjectRCB<Object>() {
            @Override
            public void onSuccess(Object comment) {
                sent.set(true);
            }

            @Override
            public void onError(com.alsavo.base.http.v2.res.NetCode code) {
            }
        });
        await(sent::get);
        Fragment fragment = open("alsavo://livmedia/livmedia?content_id=" + id);
        TextView title = fragment.getView().findViewById(R.id.content_title_tv);
        await(() -> "城市纪录片".equals(title.getText().toString()));

        fragment.getView().findViewById(R.id.tv_comment_img).performClick();
        // start is given the activity that was tapped and returns the screen it opened; the first
        // must be DDCommentListActivity, which opens the comment page in turn.
        android.app.Activity list = com.alsavo.member.MemberPagesTest.start(host);
        assertTrue(list instanceof com.alsavo.app.comment.DDCommentListActivity);
        android.app.Activity page = com.alsavo.member.MemberPagesTest.start(list);
        // The page's __uri__ extra is the URI it was opened with; its content_id must be the
        // video's id.
        assertEquals(id, Uri.parse(page.getIntent().getStringExtra("__uri__")).getQueryParameter("content_id"));
        await(() -> com.alsavo.manager.main.MgrTestSupport.texts(page).contains("拍得真好"));
    }

    /** Play time recorded while the counts' upload is on its way stays to be sent once that upload is confirmed. */
    @Test
    public void playTimeRecordedDuringAnUploadStaysToBeSent() throws Exception {
        // Clears DDMediaCountUtils' static instance field before getInstance, so this test does
        // not work on an object left by another test.
        ReflectionHelpers.setStaticField(DDMediaCountUtils.class, "instance", null);
        DDMediaCountUtils counts = DDMediaCountUtils.getInstance(host);
        String url = "http://127.0.0.1/live/video1.m3u8";
        // 5000 is recorded first and handed to uploadCache; 3000 more comes in while that upload
        // is on its way.
        counts.saveOrUpdate("701", url, 5000, 5000);
        counts.uploadCache();
        counts.saveOrUpdate("701", url, 3000, 8000);
        // Confirming the upload must settle only the 5000 that was sent, leaving one record not
        // yet uploaded whose duration reads 3.0, from the 3000 added later.
        counts.updateUploaded();
        assertEquals(1, counts.findNoUploadCache().size());
        assertEquals(3.0, counts.findNoUploadCache().get(0).getDuration(), 0.001);
    }
}
