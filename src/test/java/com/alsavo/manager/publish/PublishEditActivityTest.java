/*
 * Exercises the field editor activity, which is started with a field description, the class name
 * of the editor fragment to host and the row's current value, and which posts an EditorResultBean
 * on the EventBus when it closes. Each test builds its start intent with the editor helper, drives
 * the activity through its lifecycle, and reads the last posted result from a field set by the
 * subscriber. Checks cover each editor's round trip, option-row layout and tapping, control
 * labels, empty option lists, address and unit parsing, and rich text picture upload.
 */
package com.alsavo.manager.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alsavo.manager.base.widget.MActionbar;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.RadioCheckList;
import com.fiberlink.maas360.android.richtexteditor.RichEditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PublishEditActivityTest {
    /**
     * Last result posted by any editor; tests clear it before a run when they must tell a new post
     * from an earlier one.
     */
    private EditorResultBean result;

    @Subscribe
    public void onResult(EditorResultBean bean) {
        result = bean;
    }

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
        // Registered per test and unregistered in tearDown, so the default bus does not keep
        // earlier test instances as subscribers.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Each field editor opens by class name with the row's value and hands a value back when it closes. */
    @Test
    public void everyEditorReturnsItsValue() throws Exception {
        // A null last column means the shown text of that editor is not asserted and only the key
        // is checked; the key is built by editor() as the widget type plus _key, e.g. text_key for
        // the first row.
        String[][] editors = {
                // fragment, widget type, data type, settings, value shown by the row
                {"EditorTextFragment", "text", "short_text", null, "标题一"},
                {"EditorTextAreaFragment", "textarea", "text", null, "第一行\n第二行"},
                {"EditorTextUnitFragment", "textunit", "text_unit", "{\"collection\":[\"克\",\"千克\"],\"unit\":\"克\"}", "5 克"},
                {"EditorRichTextFragment", "richtext", "rich_text", "{\"title\":\"标题\",\"content\":\"内容\"}", null},
                {"EditorRichEditorFragment", "editor", "rich_text", null, "<p>正文</p>"},
                {"EditorImgSingleFragment", "single_image", "image", null, null},
                {"EditorImgManyFragment", "multi_images", "image_list", null, null},
                {"EditorMediaInfoFragment", "media", "video", null, null},
                {"EditorPriceFragment", "price", "price", "{\"origin\":\"原价\",\"now\":\"现价\"}", "100,80"},
                {"EditorRadioFragment", "radio", "short_text", "{\"collection\":[\"大\",\"中\",\"小\"]}", "中"},
                {"EditorCheckFragment", "checkbox", "list", "{\"collection\":[\"新品\",\"热卖\"]}", "新品,热卖"},
                {"EditorKeywordsFragment", "keywords", "list", null, "春节,假期"},
                {"EditorDateAreaFragment", "datearea", "date_area", "{\"date_format\":\"yyyy-MM-dd\"}", null},
                {"EditorEventFragment", "select", "short_text", null, null},
                {"EditorAddressFragment", "address", "address", null, null},
        };
        for (String[] e : editors) {
            result = null;
            // Closing through pause, stop and destroy with no interaction must still post a
            // result, which is the round trip of the initial value that this loop checks.
            Robolectric.buildActivity(PublishEditActivity.class, editor(e)).setup().pause().stop().destroy();
            assertNotNull(e[0], result);
            // The fragment name is each assertion's message, so a failure names the editor that
            // broke.
            assertEquals(e[0], e[1] + "_key", result.getKey());
            if (e[4] != null) {
                assertEquals(e[0], e[4], result.getShowContent());
            }
        }
    }

    /** An option row shows its box beside its title, the checked one unlike the rest; a tap on the box picks the option. */
    @Test
    public void optionBoxIsTappedBesideItsTitle() throws Exception {
        ActivityController<PublishEditActivity> page = Robolectric.buildActivity(PublishEditActivity.class,
                editor("EditorRadioFragment", "radio", "short_text", "{\"collection\":[\"大\",\"中\",\"小\"]}", "中")).setup().visible();
        ListView list = (ListView) PublishTestSupport.find(page.get().getWindow().getDecorView(), RadioCheckList.class);
        View big = list.getChildAt(0).findViewById(R.id.option_check);
        View small = list.getChildAt(2).findViewById(R.id.option_check);
        // The value 中 selects the second option, so its box's current drawable state must differ
        // from the first, unchecked box.
        assertNotEquals(big.getBackground().getCurrent().getConstantState(),
                list.getChildAt(1).findViewById(R.id.option_check).getBackground().getCurrent().getConstantState());
        // The box must start at or right of the title's right edge, so it stands beside the title
        // rather than before it.
        assertTrue(small.getLeft() >= list.getChildAt(2).findViewById(R.id.option_title).getRight());
        // Touch coordinates are list-relative: x is the box's centre within its row, and y adds
        // the row's top to the box's top plus half its height.
        float x = small.getLeft() + small.getWidth() / 2f;
        float y = list.getChildAt(2).getTop() + small.getTop() + small.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles the main looper for a second so the click, which Android posts after ACTION_UP,
        // runs before the activity is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.pause().stop().destroy();
        // Tapping the third box moves the pick from 中 to 小, and closing posts that choice.
        assertEquals("小", result.getShowContent());
        // the unit editor's options span the screen too, so their boxes stand at its right edge
        View units = open(editor("EditorTextUnitFragment", "textunit", "text_unit", "{\"collection\":[\"克\",\"千克\"]}", null));
        assertEquals(units.getWidth(), PublishTestSupport.find(units, RadioCheckList.class).getWidth());
    }

    /** The address, video and picture editors name each field and button; the plain rich and picture editors show no nameless title box. */
    @Test
    public void editorsNameTheirControls() {
        // Each open() builds a fresh visible activity and returns its decor view, so every editor
        // here is checked in its own window.
        View address = open(editor("EditorAddressFragment", "address", "address", null, null));
        assertEquals("所在地区", ((TextView) address.findViewById(R.id.address_district)).getHint().toString());
        assertEquals("详细地址", ((TextView) address.findViewById(R.id.address_detail)).getHint().toString());
        View video = open(editor("EditorMediaInfoFragment", "media", "video", null, null));
        assertEquals("确定", ((TextView) video.findViewById(R.id.media_commit)).getText().toString());
        for (int id : new int[]{R.id.media_title, R.id.media_author, R.id.media_duaration, R.id.media_url}) {
            // Only a non-empty hint is required for these four inputs, not particular text.
            assertTrue(((TextView) video.findViewById(id)).getHint().length() > 0);
        }
        assertTrue(PublishTestSupport.showsText(video.findViewById(R.id.media_pic_layout), "选择索引图"));
        assertEquals(View.GONE, open(editor("EditorRichEditorFragment", "editor", "rich_text", null, null)).findViewById(R.id.editor_title).getVisibility());
        assertEquals(View.GONE, open(editor("EditorImgSingleFragment", "single_image", "image", null, null)).findViewById(R.id.editor_title).getVisibility());
        // The stored value is a JSON array of host and filename pairs; one entry gives one grid
        // cell, whose delete icon must be shown with a drawable of real width.
        View pictures = open(editor("EditorImgManyFragment", "multi_images", "image_list", null, "[{\"host\":\"http://127.0.0.1/\",\"filename\":\"a.jpg\"}]"));
        ImageView delete = ((RecyclerView) pictures.findViewById(R.id.editor_image_grid)).getChildAt(0).findViewById(R.id.editor_image_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(delete.getDrawable().getIntrinsicWidth() > 0);
    }

    /** A check or radio field whose settings list no options closes, handing back a value. */
    @Test
    public void optionFieldWithoutOptionsCloses() throws Exception {
        for (String fragment : new String[]{"EditorCheckFragment", "EditorRadioFragment"}) {
            result = null;
            // Both fragments are opened with the checkbox widget type, the list data type and no
            // settings, so no option collection exists.
            Robolectric.buildActivity(PublishEditActivity.class, editor(fragment, "checkbox", "list", null, null)).setup().pause().stop().destroy();
            assertNotNull(fragment, result);
        }
    }

    /** A stored address whose detail alone is edited keeps its district. */
    @Test
    public void addressKeepsItsDistrictWhenTheDetailIsEdited() throws Exception {
        // The stored address is one comma-joined string of three region parts and a detail; only
        // the detail field is edited below.
        ActivityController<PublishEditActivity> page = Robolectric.buildActivity(PublishEditActivity.class,
                editor("EditorAddressFragment", "address", "address", null, "{\"address\":\"浙江省,杭州市,西湖区,人民路1号\"}")).setup();
        ((TextView) page.get().findViewById(R.id.address_detail)).setText("人民路2号");
        page.pause().stop().destroy();
        // The expected value keeps the first three parts unchanged and only the fourth replaced.
        assertEquals("浙江省,杭州市,西湖区,人民路2号", result.getShowContent());
    }

    /** A titled rich text with a picture from the phone, saved on leaving, hands back the uploaded picture's address. */
    @Test
    public void richTextHandsBackItsUploadedPicture() throws Exception {
        // Writes a small temporary .jpg whose path the picker result will hand back.
        File pic = File.createTempFile("rich", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        ActivityController<PublishEditActivity> page = Robolectric.buildActivity(PublishEditActivity.class,
                editor("EditorRichTextFragment", "richtext", "rich_text", "{\"title\":\"标题\",\"content\":\"内容\"}", null)).setup().visible();
        View root = page.get().getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.editor_title)).setText("游记");
        ((EditText) PublishTestSupport.find(root, RichEditText.class)).setText("西湖边的一天");
        // Taps the control labelled 图片, which starts the picker for a result; the test answers
        // that request itself with the file path under the pics extra.
        MgrTestSupport.tap(MgrTestSupport.find(root, "图片"));
        ShadowActivity.IntentForResult picker = shadowOf(page.get()).getNextStartedActivityForResult();
        shadowOf(page.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pics", new ArrayList<>(Arrays.asList(pic.getPath()))));
        // Leaving through the action bar's left view raises the save prompt; confirming it saves
        // and finishes the activity.
        MgrTestSupport.tap(page.get().findViewById(MActionbar.LEFT_VIEW_ID));
        MgrTestSupport.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE)); // 是否保存？
        PublishTestSupport.waitFor(page.get()::isFinishing);
        page.pause().stop().destroy();
        String saved = result.getShowContent();
        // The shown content begins with the title and a comma, and must hold a URL under the local
        // server's helper/files/ path instead of the local file path, showing the picture was
        // uploaded and its address put in its place.
        assertTrue(saved, saved.startsWith("游记,") && saved.contains(LocalServer.baseUrl() + "helper/files/"));
        assertFalse(saved, saved.contains(pic.getPath()));
    }

    /** A unit value with spaces keeps its words and its unit; a rich text's body keeps its commas. */
    @Test
    public void valuesWithSpacesAndCommasStayWhole() throws Exception {
        // The text 红 富士 千克 has a space inside the words; only the last word must be split off as
        // the unit, giving text 红 富士 and unit 千克.
        Robolectric.buildActivity(PublishEditActivity.class, editor("EditorTextUnitFragment", "textunit", "text_unit",
                "{\"collection\":[\"克\",\"千克\"]}", "红 富士 千克")).setup().pause().stop().destroy();
        assertEquals("红 富士", ((JSONObject) result.getEditorContent()).getString("text"));
        assertEquals("千克", ((JSONObject) result.getEditorContent()).getString("unit"));
        // The value is title, comma, body; the comma inside the body must not split it further.
        Robolectric.buildActivity(PublishEditActivity.class, editor("EditorRichTextFragment", "richtext", "rich_text",
                "{\"title\":\"标题\",\"content\":\"内容\"}", "春游,<p>上午,下午</p>")).setup().pause().stop().destroy();
        assertTrue(result.getEditorContent().toString(), ((JSONObject) result.getEditorContent()).getString("content").contains("上午,下午"));
    }

    /**
     * Builds, starts and shows an editor activity and returns its decor view for lookups; the
     * activity is left alive.
     */
    private static View open(Intent intent) {
        return Robolectric.buildActivity(PublishEditActivity.class, intent).setup().visible().get().getWindow().getDecorView();
    }

    /** Opens an editor by its fragment, widget type, data type, settings and value, as a form row does. */
    private static Intent editor(String... e) {
        // Builds the field JSON from the columns: key is widget type plus _key, data_type is the
        // third column, and widget_type_setting is added only when settings are given. For
        // example, radio with a collection gives key radio_key and extra_data holding widget_type
        // radio plus that setting.
        String field = "{\"id\":\"9\",\"name\":\"字段\",\"key\":\"" + e[1] + "_key\",\"data_type\":\"" + e[2]
                + "\",\"extra_data\":{\"widget_type\":\"" + e[1] + "\"" + (e[3] == null ? "" : ",\"widget_type_setting\":" + e[3]) + "}}";
        return new Intent(RuntimeEnvironment.getApplication(), PublishEditActivity.class)
                .putExtra("params", new InputBaseBean(field))
                .putExtra("edit_key", "com.alsavo.manager.publish." + e[0])
                .putExtra("data", e[4]);
    }
}
