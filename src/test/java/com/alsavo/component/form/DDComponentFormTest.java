package com.alsavo.component.form;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.alsavo.component.widget.input.ui.activity.ImageSelectorActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.videoplayer.GiraffePlayer;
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
        View screen = player.getWindow().getDecorView();
        tap(player, screen);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return GiraffePlayer.player.isPlaying() && !player.findViewById(R.id.app_video_loading).isShown();
        });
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

    /** A finger down and up on the screen, at the middle of the view. */
    private static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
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
