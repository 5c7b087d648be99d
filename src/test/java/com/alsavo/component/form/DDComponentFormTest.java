package com.alsavo.component.form;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.config.DDConfigPage;
import com.alsavo.controller.DDViewController;
import com.alsavo.component.sideslip.DDComponentSideSlipTest;
import com.alsavo.component.widget.input.ui.activity.ImageSelectorActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.member.MemberPagesTest;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.videoplayer.GiraffePlayer;
import com.alsavo.videoplayer.IjkVideoView;
import com.alsavo.widget.video.ui.activity.DDVideoGetActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.CompmediaHandler;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DDComponentFormTest {

    /**
     * A page's form component shows a row per configured field; submitting sends a logged-out user to
     * login, stops at a required field left empty (the model's fields say so), and else adds the
     * content to the model and closes the page.
     */
    @Test
    public void rendersItsRowsValidatesAndSubmits() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDComponentForm form = form(activity, "{\"row\":{\"view\":\"form_row\",\"textTitle\":\"标题\",\"inputMode\":\"inline\",\"widgetWeight\":0.3,\"widget\":{\"id\":\"input\"}},"
                + "\"input\":{\"view\":\"widget_input_text\",\"__meta__\":{\"__binding__\":{\"field_key\":\"title\"}}}}");

        TextView title = findView(form.getView(), TextView.class, "标题");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
        EditText input = findView(form.getView(), EditText.class, null);
        View submit = form.getView().findViewById(R.id.btn_form_submit);

        DDMemberManager.clearAll();
        submit.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("/login"));

        DDMemberBean member = new DDMemberBean();
        member.setId("m1");
        DDMemberManager.saveMember(member);
        try {
            String fillTitle = activity.getString(R.string.alsavo_string_638, "标题");
            // the model's fields (title is required) arrive from the backend
            waitFor(() -> {
                submit.performClick();
                return fillTitle.equals(ShadowToast.getTextOfLatestToast());
            });
            assertEquals(3, CompmediaHandler.current.size("feedback"));

            input.setText("意见一");
            submit.performClick();
            waitFor(() -> CompmediaHandler.current.size("feedback") == 4);
            waitFor(activity::isFinishing);
        } finally {
            DDMemberManager.clearAll();
        }
    }

    /**
     * A new-page row edits its input on the page's input window, an alert row in a dialog; each
     * value returns to its row and both are submitted as the content's fields.
     */
    @Test
    public void newPageAndAlertRowsReturnTheirValuesAndSubmitThem() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDComponentForm form = form(activity, "{"
                + "\"row\":{\"view\":\"form_row\",\"textTitle\":\"标题\",\"inputMode\":\"new_page\",\"widget\":{\"id\":\"input\"}},"
                + "\"input\":{\"view\":\"widget_input_text\",\"__meta__\":{\"__binding__\":{\"field_key\":\"title\"}}},"
                + "\"row2\":{\"view\":\"form_row\",\"textTitle\":\"正文\",\"inputMode\":\"alert\",\"widget\":{\"id\":\"input2\"}},"
                + "\"input2\":{\"view\":\"widget_input_text\",\"__meta__\":{\"__binding__\":{\"field_key\":\"content\"}}}}");
        DDMemberBean member = new DDMemberBean();
        member.setId("m2");
        DDMemberManager.saveMember(member);
        try {
            clickRow(form, "标题");
            PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(window.isShowing());
            findView(window.getContentView(), EditText.class, null).setText("新页标题");
            findView(window.getContentView(), TextView.class, activity.getString(R.string.dd_widget_btn_text_finish)).performClick();
            assertFalse(window.isShowing());
            assertNotNull(findView(form.getView(), TextView.class, "新页标题"));

            clickRow(form, "正文");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            findView(dialog.getWindow().getDecorView(), EditText.class, null).setText(" 弹窗正文 ");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertFalse(dialog.isShowing());
            assertNotNull(findView(form.getView(), TextView.class, "弹窗正文"));

            form.getView().findViewById(R.id.btn_form_submit).performClick();
            waitFor(activity::isFinishing);
            JSONArray found = feedback("新页标题", 10);
            assertEquals(1, found.length());
            assertEquals("弹窗正文", found.getJSONObject(0).getString("content"));
        } finally {
            DDMemberManager.clearAll();
        }
    }

    /** Text typed on a row's input page that begins and ends with square brackets, but is no list, stays as typed: the row shows it and the form submits it. */
    @Test
    public void bracketedTextThatIsNoListStaysAsTyped() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDComponentForm form = form(activity, "{\"row\":{\"view\":\"form_row\",\"textTitle\":\"标题\",\"inputMode\":\"new_page\",\"widget\":{\"id\":\"input\"}},"
                + "\"input\":{\"view\":\"widget_input_text\",\"__meta__\":{\"__binding__\":{\"field_key\":\"title\"}}}}");
        shadowOf(Looper.getMainLooper()).idle();
        DDMemberBean member = new DDMemberBean();
        member.setId("m5");
        DDMemberManager.saveMember(member);
        try {
            clickRow(form, "标题");
            PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
            shadowOf(Looper.getMainLooper()).idle();
            findView(window.getContentView(), EditText.class, null).setText("[注:重要]");
            MgrTestSupport.tap(findView(window.getContentView(), TextView.class, activity.getString(R.string.dd_widget_btn_text_finish)));
            assertNotNull(findView(form.getView(), TextView.class, "[注:重要]"));

            MgrTestSupport.tap(form.getView().findViewById(R.id.btn_form_submit));
            waitFor(activity::isFinishing);
            assertEquals(1, feedback("[注:重要]", 10).length());
        } finally {
            DDMemberManager.clearAll();
        }
    }

    /** On the home page a submitted form is emptied for the next content: its node row no longer shows the nodes chosen. */
    @Test
    public void aHomePageFormClearsItsChosenNodesOnceSubmitted() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> data = DDJsonUtils.parseBean("{"
                + "\"row\":{\"view\":\"form_row\",\"textTitle\":\"标题\",\"inputMode\":\"inline\",\"widgetWeight\":0.3,\"widget\":{\"id\":\"input\"}},"
                + "\"input\":{\"view\":\"widget_input_text\",\"__meta__\":{\"__binding__\":{\"field_key\":\"title\"}}},"
                + "\"row2\":{\"view\":\"form_row\",\"textTitle\":\"栏目\",\"inputMode\":\"new_page\",\"widget\":{\"id\":\"input2\"}},"
                + "\"input2\":{\"view\":\"widget_input_node\",\"__meta__\":{\"__binding__\":{\"field_key\":\"node\"}}},"
                + "\"page\":{\"view\":\"page_list\",\"components\":[{\"id\":\"form\"}]},"
                + "\"form\":{\"view\":\"item_form\",\"__meta__\":{\"__model__\":\"feedback\"},\"widgetFormGroups\":[{\"id\":\"row\"},{\"id\":\"row2\"}]}}", Map.class);
        DDConfigPage page = (DDConfigPage) new DDConfigFactory().getStyleConfig("page", data);
        DDViewContext context = new DDViewContext(activity);
        context.setViewConfigContext(page);
        context.putExtraParam("__module__", "feedback");
        context.addArgument("__isHomePage__", true);
        DDComponentForm form = (DDComponentForm) DDViewController.getView(context, null, page.components.get(0));
        activity.setContentView(form.getView());
        shadowOf(Looper.getMainLooper()).idle();
        DDMemberBean member = new DDMemberBean();
        member.setId("m6");
        DDMemberManager.saveMember(member);
        try {
            findView(form.getView(), EditText.class, null).setText("首页意见");
            waitFor(() -> {
                clickRow(form, "栏目");
                return shadowOf(activity.getApplication()).getLatestPopupWindow() != null;
            });
            PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
            shadowOf(Looper.getMainLooper()).idle();
            MgrTestSupport.tap(findView(window.getContentView(), TextView.class, "体育"));
            MgrTestSupport.tap(findView(window.getContentView(), TextView.class, activity.getString(R.string.dd_widget_btn_text_finish)));
            assertNotNull(findView(form.getView(), TextView.class, "体育"));

            int before = CompmediaHandler.current.size("feedback");
            MgrTestSupport.tap(form.getView().findViewById(R.id.btn_form_submit));
            waitFor(() -> CompmediaHandler.current.size("feedback") == before + 1);
            waitFor(() -> findView(form.getView(), TextView.class, "首页意见") == null);
            assertEquals(null, findView(form.getView(), TextView.class, "体育"));
        } finally {
            DDMemberManager.clearAll();
        }
    }

    /**
     * The preview's page 505 holds a form (image and video rows and the submit), opened as the program opens a page;
     * a 4 s video picked in its video row is compressed by ffmpeg, uploaded and submitted with the form, with its duration.
     */
    @Test
    public void formOnAPreviewPageSubmitsAPickedVideo() throws Exception {
        Activity page = pickVideoOnPage505();
        View root = page.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.imgv_image_multi_content).getVisibility());
        assertNotNull(findView(root, TextView.class, "图片"));
        assertNotNull(root.findViewById(R.id.btn_form_submit));
        File clip = new File(page.getCacheDir(), "clip.mp4");
        // the duration (ms) is read from the compressed copy that is uploaded
        File compressedClip = new File(page.getExternalCacheDir(), "clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(compressedClip.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        DDMemberBean member = new DDMemberBean();
        member.setId("m3");
        DDMemberManager.saveMember(member);
        try {
            int before = CompmediaHandler.current.size("feedback");
            root.findViewById(R.id.btn_form_submit).performClick();
            waitFor(() -> CompmediaHandler.current.size("feedback") == before + 1);
        } finally {
            DDMemberManager.clearAll();
        }
        JSONArray found = feedback("", 100);
        JSONObject video = found.getJSONObject(found.length() - 1).getJSONObject("video");
        assertEquals("00:00:04", video.getString("duiation"));
        String m3u8 = video.getString("m3u8");
        // the uploaded file is the compressed copy (ffmpeg's output in the external cache), not the picked one
        byte[] compressed = Files.readAllBytes(compressedClip.toPath());
        assertFalse(Arrays.equals(compressed, Files.readAllBytes(clip.toPath())));
        assertTrue(m3u8, LocalServer.FILES.entrySet().stream().anyMatch(e -> m3u8.endsWith(e.getKey()) && Arrays.equals(e.getValue(), compressed)));
    }

    /**
     * A video picked on page 505 shows its frame with a small play mark on it; the mark opens the player, where a touch
     * on the screen starts it: the picture fills the screen, its seek bar shows, and pause, seek and resume work.
     */
    @Test
    public void aVideoPickedOnAPreviewPageShowsItsFrameAndPlaysOnATouch() throws Exception {
        Activity page = pickVideoOnPage505();
        View frame = page.findViewById(R.id.ibtn_input_video_action), mark = page.findViewById(R.id.ibtn_input_video_play);
        assertTrue(frame.getBackground() instanceof BitmapDrawable);
        assertTrue(mark.getWidth() > 0 && mark.getWidth() * 2 <= frame.getWidth() && mark.getHeight() * 2 <= frame.getHeight());
        assertTrue(Math.abs(frame.getLeft() + frame.getRight() - mark.getLeft() - mark.getRight()) <= 1); // centred
        assertTrue(Math.abs(frame.getTop() + frame.getBottom() - mark.getTop() - mark.getBottom()) <= 1);

        Activity player = play(page, mark);
        View screen = player.getWindow().getDecorView();
        View picture = player.findViewById(R.id.video_view);
        int[] at = new int[2];
        picture.getLocationOnScreen(at);
        assertEquals(Arrays.asList(0, 0, screen.getWidth(), screen.getHeight()), Arrays.asList(at[0], at[1], picture.getWidth(), picture.getHeight()));

        tap(player, picture); // shows the controls
        View seekBar = player.findViewById(R.id.app_video_seekBar);
        seekBar.getLocationOnScreen(at);
        assertTrue(seekBar.isShown() && seekBar.getWidth() > 0 && seekBar.getHeight() > 0 && at[1] + seekBar.getHeight() <= screen.getHeight());
        tap(player, player.findViewById(R.id.app_video_play));
        assertFalse(GiraffePlayer.player.isPlaying());
        tap(player, seekBar); // half way: 2 s
        int at2s = GiraffePlayer.player.getCurrentPosition();
        assertTrue(String.valueOf(at2s), at2s > 1500 && at2s < 2500);
        tap(player, player.findViewById(R.id.app_video_play));
        assertTrue(GiraffePlayer.player.isPlaying() && GiraffePlayer.player.getCurrentPosition() >= at2s);
        player.finish();
    }

    /**
     * As tester1, a video picked on page 505 plays with the top bar that the app config's video block turns on: in the
     * window, with the clip's size known, the player keeps the whole screen with the 4:3 picture in its middle, and 倍速
     * offers the served speeds and 1.5X plays at 1.5; in full screen 倍速 lists them (0.5X is taken) and 画面比例 (reading
     * 100%) shows the picture at 50%, 75% and 100% of its fitted size or over the whole frame, reading the row chosen; 镜像
     * flips the picture in its frame in both modes; 分享 opens the share menu; locked, a swipe seeks nothing, unlocked it seeks.
     */
    @Test
    @Config(shadows = SpeedKeepingMediaPlayer.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlayersTopBarHasTheAppsSpeedsRatiosMirrorShareAndLock() throws Exception {
        Activity page = pickVideoOnPage505();
        MemberPagesTest.logInTester();
        Activity player = play(page, page.findViewById(R.id.ibtn_input_video_play));
        IjkVideoView video = player.findViewById(R.id.video_view);
        View picture = video.getRenderView();
        TextView rate = player.findViewById(R.id.app_video_rate), ratio = player.findViewById(R.id.app_video_ratio);
        View screen = player.getWindow().getDecorView(), bottom = player.findViewById(R.id.app_video_bottom_box);
        assertEquals(Arrays.asList(screen.getWidth(), screen.getHeight()), Arrays.asList(video.getWidth(), video.getHeight()));
        framed(video, picture, 1);

        showControls(player);
        int[] on = new int[2];
        bottom.getLocationOnScreen(on);
        assertEquals(screen.getHeight(), on[1] + bottom.getHeight()); // the bottom bar at the foot of the screen
        DDComponentSideSlipTest.save(screen, "target/player-window.png");
        tap(player, rate);
        View chooser = player.findViewById(R.id.app_tool_container);
        assertEquals(Arrays.asList("0.5X", "1.0X", "1.5X", "2.0X"), MgrTestSupport.texts(chooser));
        TextView normal = (TextView) MgrTestSupport.find(chooser, "1.0X"), fast = (TextView) MgrTestSupport.find(chooser, "1.5X");
        tap(player, fast);
        assertTrue(fast.isSelected() && !normal.isSelected() && fast.getCurrentTextColor() != normal.getCurrentTextColor());
        assertEquals("1.5X", rate.getText().toString());
        assertEquals(1.5f, speed(video), 0);
        swipe(player, chooser, 0.5f, 0.05f, 0.5f, 0.05f); // its background closes it
        assertFalse(chooser.isShown());
        showControls(player);
        tap(player, player.findViewById(R.id.app_video_play)); // paused: the clip's 4 s last out the test, and only a seek moves it
        assertFalse(GiraffePlayer.player.isPlaying());
        mirror(player, picture, true);
        mirror(player, picture, false);

        showControls(player);
        tap(player, player.findViewById(R.id.video_enlarge));
        ViewGroup box = player.findViewById(R.id.video_player_layout);
        tap(player, box.getChildAt(box.getChildCount() - 1)); // the first full screen's guide picture
        showControls(player);
        tap(player, rate);
        ListView list = player.findViewById(R.id.tool_list);
        assertEquals(Arrays.asList("0.5X", "1.0X", "1.5X", "2.0X"), rows(list));
        DDComponentSideSlipTest.save(player.getWindow().getDecorView(), "target/player-full-screen-speeds.png");
        tap(player, list.getChildAt(0));
        assertEquals(0.5f, speed(video), 0);
        assertEquals("0.5X", rate.getText().toString());
        TextView slow = list.getChildAt(0).findViewById(R.id.tv_title), chosen = list.getChildAt(2).findViewById(R.id.tv_title);
        assertTrue(slow.isSelected() && !chosen.isSelected() && slow.getCurrentTextColor() != chosen.getCurrentTextColor());
        View lists = player.findViewById(R.id.TOAST_XJ_LISTVIEW);
        tap(player, lists.findViewById(R.id.left_space));
        assertFalse(list.isShown());

        showControls(player);
        assertEquals("100%", ratio.getText().toString());
        tap(player, ratio);
        assertEquals(4, rows(list).size());
        framed(video, picture, 1);
        for (int row : new int[] {0, 3, 2, 1}) { // 50%, the fourth row (the whole frame), 100%, 75%
            tap(player, list.getChildAt(row));
            if (row == 3) {
                assertEquals(Arrays.asList(video.getWidth(), video.getHeight()), Arrays.asList(picture.getWidth(), picture.getHeight()));
            } else {
                framed(video, picture, new float[] {0.5f, 0.75f, 1}[row]);
            }
            assertEquals(rows(list).get(row), ratio.getText().toString());
            DDComponentSideSlipTest.save(screen, "target/player-full-screen-ratio-" + row + ".png");
        }
        tap(player, lists.findViewById(R.id.left_space));
        mirror(player, picture, true);
        mirror(player, picture, false);
        mirror(player, picture, true);

        showControls(player);
        tap(player, player.findViewById(R.id.app_video_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && MgrTestSupport.texts(share.getWindow().getDecorView()).contains("QQ"));
        share.dismiss();

        showControls(player);
        int at = GiraffePlayer.player.getCurrentPosition();
        tap(player, player.findViewById(R.id.app_lock_screen));
        swipe(player, picture, 0.2f, 0.5f, 0.8f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(at, GiraffePlayer.player.getCurrentPosition());
        tap(player, picture); // the lock shows
        tap(player, player.findViewById(R.id.app_lock_screen));
        swipe(player, picture, 0.2f, 0.5f, 0.8f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(GiraffePlayer.player.getCurrentPosition() > at);

        showControls(player);
        tap(player, player.findViewById(R.id.video_enlarge)); // back to the window, still mirrored
        mirror(player, picture, false);
        closedByItsBackButton(player);

        player = play(page, page.findViewById(R.id.ibtn_input_video_play)); // again, leaving full screen by the back key
        showControls(player);
        tap(player, player.findViewById(R.id.video_enlarge));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        video = player.findViewById(R.id.video_view);
        screen = player.getWindow().getDecorView();
        assertFalse(player.isFinishing());
        assertEquals(Arrays.asList(screen.getWidth(), screen.getHeight()), Arrays.asList(video.getWidth(), video.getHeight()));
        DDComponentSideSlipTest.save(screen, "target/player-window-after-back-key.png");
        showControls(player);
        tap(player, player.findViewById(R.id.app_video_play));
        assertFalse(GiraffePlayer.player.isPlaying());
        mirror(player, video.getRenderView(), true);
        closedByItsBackButton(player);
    }

    /** 返回 stands above the window-mode player, and a tap on it closes the screen. */
    private static void closedByItsBackButton(Activity player) {
        tap(player, ReflectionHelpers.getField(player, "ibtn_video_finish"));
        assertTrue(player.isFinishing());
    }

    /** The picture is the 64x48 clip fitted in the player at the given share of that size, in its middle. */
    private static void framed(View video, View picture, float size) {
        float height = Math.min(video.getHeight(), video.getWidth() * 3 / 4f) * size;
        assertEquals(height, picture.getHeight(), 1);
        assertEquals(height * 4 / 3, picture.getWidth(), 1);
        assertEquals(video.getWidth(), picture.getLeft() + picture.getRight(), 1);
        assertEquals(video.getHeight(), picture.getTop() + picture.getBottom(), 1);
    }

    /** Taps 镜像 in the top bar: the picture is flipped (or not) and stays in its frame. */
    private static void mirror(Activity player, View picture, boolean mirrored) {
        if (picture.getScaleX() == (mirrored ? 1 : -1)) {
            showControls(player);
            tap(player, player.findViewById(R.id.app_video_mirror));
        }
        RectF drawn = new RectF(0, 0, picture.getWidth(), picture.getHeight());
        picture.getMatrix().mapRect(drawn);
        assertEquals(mirrored ? -1 : 1, picture.getScaleX(), 0);
        assertEquals(new RectF(0, 0, picture.getWidth(), picture.getHeight()).toShortString(), drawn.toShortString());
    }

    /** Taps the picture (a tap shows or hides the controls) until the player's top bar shows. */
    private static void showControls(Activity player) {
        for (int i = 0; i < 2 && !player.findViewById(R.id.app_video_top_box).isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // not a double tap
            tap(player, ((IjkVideoView) player.findViewById(R.id.video_view)).getRenderView());
        }
        assertTrue(player.findViewById(R.id.app_video_top_box).isShown());
    }

    /** The texts of a list's rows, each shown with a height. */
    private static java.util.List<String> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_title);
            assertTrue(row.isShown() && row.getHeight() > 0 && row.getWidth() > 0);
            texts.add(row.getText().toString());
        }
        return texts;
    }

    /** The speed the clip plays at, as the device's media player was told. */
    private static float speed(IjkVideoView video) {
        MediaPlayer device = ReflectionHelpers.getField(video.getMediaPlayer(), "mPlayer");
        return device.getPlaybackParams().getSpeed();
    }

    /** The device's media player, that keeps the playback speed it is given (Robolectric's drops it). */
    @Implements(MediaPlayer.class)
    public static class SpeedKeepingMediaPlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }

    /**
     * Pictures picked through page 505's 添加 cell show one a cell, each with its 删除 mark on its top right corner; a tap on
     * a mark takes that picture out, and the form sends the one left.
     */
    @Test
    public void picturesPickedOnAPreviewPageShowTheirRemoveMarkOnThem() throws Exception {
        Activity page = openPage505();
        ViewGroup grid = page.findViewById(R.id.imgv_image_multi_content);
        MgrTestSupport.tap(grid.getChildAt(0).findViewById(R.id.iv_input_image_multi_pic)); // the 添加 cell
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ArrayList<String> pictures = new ArrayList<>();
        for (int color : new int[] {0xFF3F6E9A, 0xFFE53935}) {
            File file = new File(page.getCacheDir(), pictures.size() + ".png");
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(file.getPath());
        }
        // the picture picker hands the two back to the selector
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pics", pictures));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getChildCount());
        ImageView picture = grid.getChildAt(0).findViewById(R.id.iv_input_image_multi_pic), remove = grid.getChildAt(0).findViewById(R.id.iv_input_image_multi_remove);
        int[] p = new int[2], r = new int[2];
        picture.getLocationOnScreen(p);
        remove.getLocationOnScreen(r);
        assertTrue(remove.getDrawable() != null && remove.getWidth() > 0 && remove.getWidth() < picture.getWidth());
        assertEquals(Arrays.asList(p[0] + picture.getWidth(), p[1]), Arrays.asList(r[0] + remove.getWidth(), r[1]));
        MgrTestSupport.tap(remove);
        assertEquals(2, grid.getChildCount());

        DDMemberBean member = new DDMemberBean();
        member.setId("m4");
        DDMemberManager.saveMember(member);
        try {
            int before = CompmediaHandler.current.size("feedback");
            MgrTestSupport.tap(page.findViewById(R.id.btn_form_submit));
            waitFor(() -> CompmediaHandler.current.size("feedback") == before + 1);
        } finally {
            DDMemberManager.clearAll();
        }
        JSONArray found = feedback("", 100);
        assertEquals(1, found.getJSONObject(found.length() - 1).getJSONArray("pics").length());
    }

    /**
     * A picture field that showed pictures and is set again to no value shows only its 添加 cell.
     */
    @Test
    public void picturesSetAgainToNoValueLeaveOnlyTheAddCell() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        Map<String, Object> data = DDJsonUtils.parseBean("{\"pics\":{\"view\":\"widget_input_image_multi\","
                + "\"__meta__\":{\"__binding__\":{\"field_key\":\"pics\",\"default\":\"[\\\"a.png\\\",\\\"b.png\\\"]\"}}}}", Map.class);
        DDComponentWidgetInput pics = (DDComponentWidgetInput) DDViewController.getView(new DDViewContext(activity), null, new DDConfigFactory().getStyleConfig("pics", data));
        activity.setContentView(pics.getView());
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = activity.findViewById(R.id.imgv_image_multi_content);
        assertEquals(3, grid.getChildCount());

        pics.setDefaultValue("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());
    }

    /**
     * A form's sku list shows each sku type's values as choices in its row; once a value is picked in every row, the
     * list's event opens with the fields of the sku those values make.
     */
    @Test
    public void aSkuPickedInEveryRowOpensTheListsEventForIt() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String sku = "{\"types\":[{\"k\":\"颜色\",\"kid\":\"c\",\"values\":[{\"v\":\"红\",\"vid\":\"r\"},{\"v\":\"蓝\",\"vid\":\"b\"}]},"
                + "{\"k\":\"尺码\",\"kid\":\"s\",\"values\":[{\"v\":\"大\",\"vid\":\"l\"}]}],"
                + "\"maps\":[{\"key\":\"c_r_s_l\",\"module\":\"504\"},{\"key\":\"c_b_s_l\",\"module\":\"505\"}]}";
        DDComponentForm form = form(activity, "{\"row\":{\"view\":\"form_row\",\"textTitle\":\"规格\",\"inputMode\":\"inline\",\"widget\":{\"id\":\"sku\"}},"
                + "\"sku\":{\"view\":\"widget_input_sku_list\",\"events\":[\"alsavo://page_container?module_id=$sku.module\"],"
                + "\"__meta__\":{\"__binding__\":{\"field_key\":\"sku\",\"default\":" + JSONObject.quote(sku) + "}}}}");
        shadowOf(Looper.getMainLooper()).idle();

        MgrTestSupport.tap(findView(form.getView(), TextView.class, "蓝"));
        MgrTestSupport.tap(findView(form.getView(), TextView.class, "大"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(open), open != null && open.toUri(0).contains("505"));
    }

    /** Opens the preview's page 505 as the program opens a page. */
    private static Activity openPage505() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(caller, "alsavo://page_container?module_id=505");
        Intent open = shadowOf(caller).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        waitFor(() -> page.findViewById(R.id.imgv_image_multi_content) != null);
        return page;
    }

    /** Opens the preview's page 505 and picks a real 4 s video in its video row. */
    private static Activity pickVideoOnPage505() throws Exception {
        Activity page = openPage505();
        View root = page.getWindow().getDecorView();
        root.findViewById(R.id.ibtn_input_video_action).performClick();
        DDVideoGetActivity getter = Robolectric.buildActivity(DDVideoGetActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((PopupWindow) ReflectionHelpers.getField(getter, "mPopupWindow")).getContentView().findViewById(R.id.video_tv_video_get_local_upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(getter).getNextStartedActivityForResult();
        // a real small video, and what the device's media retriever reads from it
        File clip = new File(page.getCacheDir(), "clip.mp4");
        Process make = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=4:size=64x48:rate=5", clip.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, make.waitFor());
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaMetadataRetriever.addFrame(source, -1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        shadowOf(getter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Taps the picked video's play mark on the page and, on wifi, touches the player's screen: the 4 s clip plays. */
    private static Activity play(Activity page, View mark) throws Exception {
        tap(page, mark);
        Intent play = shadowOf(page).getNextStartedActivity();
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(4000, 0);
        clip.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0); // the first frame is drawn: the loading spinner goes
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("m3u8")), clip);
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves the type's name out
        shadowOf(cm).setActiveNetworkInfo(wifi);
        GiraffePlayer.player = null;
        Activity player = Robolectric.buildActivity(Class.forName(play.getComponent().getClassName()).asSubclass(Activity.class), play).setup().get();
        tap(player, player.getWindow().getDecorView());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return GiraffePlayer.player.isPlaying() && !player.findViewById(R.id.app_video_loading).isShown();
        });
        return player;
    }

    /** A finger down and up on the screen, at the middle of the view. */
    private static void tap(Activity screen, View view) {
        swipe(screen, view, 0.5f, 0.5f, 0.5f, 0.5f);
    }

    /**
     * A finger down at a point of the view (fractions of its width and height), moved in steps to another and lifted,
     * through the turns of the views it is in (the full-screen player is turned 90°); the clock moves on past a list's
     * press delay.
     */
    private static void swipe(Activity screen, View view, float x0, float y0, float x1, float y1) {
        View root = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            float[] p = {view.getWidth() * (x0 + (x1 - x0) * i / 10), view.getHeight() * (y0 + (y1 - y0) * i / 10)};
            for (View v = view; v != root; v = (View) v.getParent()) {
                v.getMatrix().mapPoints(p);
                p[0] += v.getLeft() - ((View) v.getParent()).getScrollX();
                p[1] += v.getTop() - ((View) v.getParent()).getScrollY();
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (i == 0 || i == 10 || x0 != x1 || y0 != y1) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 5 * i, action, p[0], p[1], 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Clicks the form row whose title is this text. */
    private static void clickRow(DDComponentForm form, String title) {
        View row = findView(form.getView(), TextView.class, title);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The form of a page's config (rows "row" and, if given, "row2"), as the page builds it: the page config is the context its components are built in. */
    private static DDComponentForm form(Activity activity, String rows) {
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> data = DDJsonUtils.parseBean(rows, Map.class);
        data.putAll(DDJsonUtils.parseBean("{"
                + "\"page\":{\"view\":\"page_list\",\"components\":[{\"id\":\"form\"}]},"
                + "\"form\":{\"view\":\"item_form\",\"__meta__\":{\"__model__\":\"feedback\"},\"widgetFormGroups\":[{\"id\":\"row\"}"
                + (data.containsKey("row2") ? ",{\"id\":\"row2\"}" : "") + "]}}", Map.class));
        DDConfigPage page = (DDConfigPage) new DDConfigFactory().getStyleConfig("page", data);
        DDViewContext context = new DDViewContext(activity);
        context.setViewConfigContext(page);
        DDComponentForm form = (DDComponentForm) DDViewController.getView(context, null, page.components.get(0));
        activity.setContentView(form.getView());
        return form;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findView(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findView(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The records of model feedback (the forms' submits) that match the keyword, as the app searches them. */
    private static JSONArray feedback(String keyword, int size) throws Exception {
        JSONArray[] found = new JSONArray[1];
        DDContentsRest.getModelSearchDatas("feedback", keyword, 1, size, new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray records) {
                found[0] = records;
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        waitFor(() -> found[0] != null);
        return found[0];
    }
}
