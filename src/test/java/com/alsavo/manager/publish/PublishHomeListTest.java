/*
 * Robolectric UI tests for the publish content list, where each test signs in, creates content
 * through the publish API and then drives PublishHomeList. Loading is asynchronous, so each check
 * polls with waitFor until the list, popup or server shows the expected state. Activities the code
 * starts are only recorded by Robolectric, so each test takes the intent from the shadow's
 * started-activity queue and builds the next screen itself. Dialogs opened by long presses are
 * reached through ShadowDialog.getLatestDialog. Edits and withdrawals are confirmed by reloading
 * the item through loadContentDetail, not by the screen alone.
 */
package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.publish;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.utils.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Robolectric simulates activities, views, dialogs and popup windows on the JVM, which is why
 * screens are built by hand and read through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishHomeListTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's publish calls and list loads start signed in.
        PublishTestSupport.signIn();
    }

    /** ddmanager://publish opens the content list of the first model, a row with its time; a long press withdraws an item, which the row then marks. */
    @Test
    public void listsContentAndWithdrawsIt() throws Exception {
        // The publish reply is JSON whose "result" string is the new item's id, kept to reload the
        // item later.
        String id = new JSONObject(publish("news", "春节假期安排")).getString("result");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(home, "ddmanager://publish");
        // openUri only records the intent here, so the test checks its target class and builds
        // PublishHomeList from that same intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishHomeList.class.getName(), started.getComponent().getClassName());

        PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class, started).setup().get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        // Waiting for exactly one bound row makes the single published item row 0 for every later
        // lookup.
        waitFor(() -> rv.getChildCount() == 1);
        assertTrue(showsText(rv, "春节假期安排"));
        // the row's time reads as the search and drafts rows show it (yyyy-MM-dd HH:mm, local)
        String updated = new JSONObject(PublishApiHolder.get().loadContentDetail(id).blockingFirst()).getJSONObject("result").getString("update_time");
        // The expected text passes the server's update_time through the same converter the rows
        // use, so the check holds in any time zone.
        assertEquals(CommonUtils.converIso8601Time(updated), ((TextView) rv.getChildAt(0).findViewById(R.id.publish_time)).getText().toString());

        rv.getChildAt(0).performLongClick();
        // In the dialog opened by the long press, publish_post is the withdraw action.
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_post).performClick();
        // Withdrawal is checked first on the server, by polling until the detail's visible field
        // reads "3", then on screen once the row's revoke mark has a nonzero laid-out height.
        waitFor(() -> PublishApiHolder.get().loadContentDetail(id).blockingFirst().contains("\"visible\":\"3\""));
        waitFor(() -> rv.getChildAt(0).findViewById(R.id.publish_revoke).getHeight() > 0);
    }

    /** A news item's picture, uploaded as the form uploads it, shows in its row at row size: the row's title and time stay on screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowShowsItsPictureAtRowSize() throws Exception {
        // A 720x1280 picture is far taller than a row, so the size check below shows that the row
        // scales it down.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the anonymous callback hand the upload reply back to the test;
        // it stays null until onSuccess runs.
        final String[] image = new String[1];
        CommonUtils.publishImages(Arrays.asList(photo.getPath()), new UploadTask.OnFileUpload() {
            public void onError(NetCode e) {
            }

            public void onSuccess(String path, String res) {
                image[0] = res;
            }

            public void onFinish() {
            }
        });
        waitFor(() -> image[0] != null);
        // The reply is spliced in unquoted, as a JSON object, so indexpic carries exactly what the
        // upload returned.
        String body = "{\"model\":\"news\",\"data\":{\"title\":\"春节假期安排\",\"indexpic\":" + image[0] + "}}";
        PublishApiHolder.get().publishData(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst();
        // visible() attaches the window so that views get measured and laid out; the height checks
        // need real sizes, and the qualifiers fix a 360x640dp xhdpi screen.
        PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class).setup().visible().get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        // the picture has loaded when it takes over from the placeholder (a resource's BitmapDrawable)
        waitFor(() -> rv.getChildCount() == 1 && ((ImageView) rv.getChildAt(0).findViewById(R.id.publish_pic)).getDrawable() != null
                && !(((ImageView) rv.getChildAt(0).findViewById(R.id.publish_pic)).getDrawable() instanceof BitmapDrawable));
        View row = rv.getChildAt(0);
        // The picture must take under a quarter of the list's height, and the time view's bottom,
        // offset by the row's top, must still fall inside the list.
        assertTrue(row.findViewById(R.id.publish_pic).getHeight() < rv.getHeight() / 4);
        assertTrue(row.getTop() + row.findViewById(R.id.publish_time).getBottom() <= rv.getHeight());
    }

    /** A long press offers 编辑内容, which opens the item in the form; 保存更新 sends the change. */
    @Test
    public void editsContentFromTheList() throws Exception {
        String id = new JSONObject(publish("news", "春节假期安排")).getString("result");
        PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class).setup().get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        // the list caches the models a moment after it opens; the form is built from them
        waitFor(() -> rv.getChildCount() == 1 && PublishDatabaseUtils.getModelPara("1") != null);
        rv.getChildAt(0).performLongClick();
        // clickText reports whether a view with that text was found and clicked, so the assert
        // fails if the dialog lacks 编辑内容.
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑内容"));
        // The form's intent is taken from the list activity's own queue, since the dialog action
        // started it.
        Intent started = shadowOf(list).getNextStartedActivity();
        final PublishModelMain form = Robolectric.buildActivity(PublishModelMain.class, started).setup().get();
        final EditText title = form.findViewById(R.id.publish_title);
        // The form fills in the loaded item after setup, so the test waits for the stored title
        // before replacing it.
        waitFor(() -> "春节假期安排".contentEquals(title.getText()));
        title.setText("春节假期安排（更新）");
        ((EditText) PublishTestSupport.find(form.findViewById(R.id.publish_vice_layout), EditText.class)).setText("新华社");
        assertTrue(MgrTestSupport.clickText(form.getWindow().getDecorView(), "保存更新"));
        // The form finishing marks the save as done before the server record is read back.
        waitFor(form::isFinishing);
        assertTrue(PublishApiHolder.get().loadContentDetail(id).blockingFirst().contains("春节假期安排（更新）"));
    }

    /** An event's 编辑内容 shows its stored address, whose district the picker opens on; 保存更新 of a new title keeps it. */
    @Test
    public void editingAnEventKeepsItsAddress() throws Exception {
        // The event runs from now to one hour later: 3600000 ms, the same figure given as its
        // duration.
        long start = System.currentTimeMillis();
        // The address is one comma-joined string, three district parts followed by the street.
        String body = "{\"model\":\"activity\",\"data\":{\"title\":\"元宵灯会\",\"period\":{\"start\":\"" + CommonUtils.getISO8601Time(start)
                + "\",\"end\":\"" + CommonUtils.getISO8601Time(start + 3600000) + "\",\"duration\":3600000},"
                + "\"address\":{\"address\":\"浙江省,杭州市,西湖区,人民路1号\"}}}";
        String id = new JSONObject(PublishApiHolder.get().publishData(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst()).getString("result");
        PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class).setup().get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        // Opening the form needs the list's cached parameters under "3", so the test waits for
        // them before going on.
        waitFor(() -> PublishDatabaseUtils.getModelPara("3") != null);
        list.findViewById(R.id.publish_nodes).performClick();
        // The header popup is read as the application's latest popup window.
        final View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> showsText(menu, "活动"));
        // Choosing 活动 switches the list to that model's content, so the event row appears.
        assertTrue(MgrTestSupport.clickText(menu, "活动"));
        waitFor(() -> showsText(rv, "元宵灯会"));
        rv.getChildAt(0).performLongClick();
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑内容"));
        final PublishModelMain form = Robolectric.buildActivity(PublishModelMain.class, shadowOf(list).getNextStartedActivity()).setup().get();
        final EditText title = form.findViewById(R.id.publish_title);
        waitFor(() -> "元宵灯会".contentEquals(title.getText()));
        TextView district = form.findViewById(R.id.address_district);
        // The stored string splits into its first three parts, "浙江省,杭州市,西湖区", for the district and
        // the remainder, "人民路1号", for the detail.
        assertEquals("浙江省,杭州市,西湖区", district.getText().toString());
        assertEquals("人民路1号", ((TextView) form.findViewById(R.id.address_detail)).getText().toString());
        district.performClick();
        // Confirming the picker without changes must leave the district unchanged, which shows
        // that the picker opened on the stored value.
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("浙江省,杭州市,西湖区", district.getText().toString());

        title.setText("元宵灯会（更新）");
        assertTrue(MgrTestSupport.clickText(form.getWindow().getDecorView(), "保存更新"));
        waitFor(form::isFinishing);
        String saved = PublishApiHolder.get().loadContentDetail(id).blockingFirst();
        // The reply is the failure message, and the check needs both the new title and the
        // unchanged joined address.
        assertTrue(saved, saved.contains("元宵灯会（更新）") && saved.contains("\"address\":\"浙江省,杭州市,西湖区,人民路1号\""));
    }

    /** The header's menu lists the models; the arrow opens a model's categories, a name shows that model's content. */
    @Test
    public void headerMenuSwitchesTheModel() throws Exception {
        publish("news", "春节假期安排");
        // Two models each get one item; the list opens showing the news item, and the product item
        // appears only after the switch.
        publish("product", "保温杯");
        PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class).setup().get();
        final RecyclerView rv = list.findViewById(R.id.content_list);
        waitFor(() -> showsText(rv, "春节假期安排"));
        list.findViewById(R.id.publish_nodes).performClick();
        final View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> showsText(menu, "商品"));
        // rows read on white over the dimmed list; the arrow that opens a model's categories says 下级
        View news = (View) PublishTestSupport.find(menu, "资讯").getParent();
        assertEquals(Color.WHITE, ((ColorDrawable) news.getBackground()).getColor());
        // node_icon_enter is a group whose first child is the arrow image; getCreatedFromResId
        // tells which drawable resource built it.
        ImageView enter = (ImageView) ((ViewGroup) news.findViewById(R.id.node_icon_enter)).getChildAt(0);
        assertEquals(R.drawable.publish_node_enter, shadowOf(enter.getDrawable()).getCreatedFromResId());
        // The arrow replaces the menu with the model's categories; 返回上一级 brings the model names
        // back.
        news.findViewById(R.id.node_icon_enter).performClick();
        waitFor(() -> showsText(menu, "国际"));
        assertTrue(MgrTestSupport.clickText(menu, "返回上一级"));
        waitFor(() -> showsText(menu, "商品"));
        // Tapping a model's name, not its arrow, switches the list to that model's content.
        assertTrue(MgrTestSupport.clickText(menu, "商品"));
        waitFor(() -> showsText(rv, "保温杯"));
    }
}
