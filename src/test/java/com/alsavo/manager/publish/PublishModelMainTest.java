package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.find;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PublishModelMainTest {

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** The + button opens the data models; tap a model's name, fill the form: required fields are refused with the code's message, then it publishes. */
    @Test
    public void newContentIsValidatedThenPublished() throws Exception {
        PublishHomeList list = Robolectric.buildActivity(PublishHomeList.class).setup().get();
        list.findViewById(R.id.publish).performClick();
        // the list opens the models once the + button's reveal animation has ended
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishModelList.class.getName(), next.getComponent().getClassName());
        PublishModelList models = Robolectric.buildActivity(PublishModelList.class, next).setup().get();
        final RecyclerView grid = models.findViewById(R.id.models_list);
        waitFor(() -> grid.getChildCount() == 3);
        assertTrue(MgrTestSupport.clickText(grid, "资讯"));
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublishModelMain.class.getName(), form.getComponent().getClassName());

        final PublishModelMain main = Robolectric.buildActivity(PublishModelMain.class, form).setup().get();
        final ViewGroup vice = main.findViewById(R.id.publish_vice_layout);
        waitFor(() -> vice.getChildCount() == 1);
        final View screen = main.getWindow().getDecorView();
        View commit = main.findViewById(R.id.publish_commit);

        commit.performClick();
        waitFor(() -> showsText(screen, "“标题”为必填字段"));
        ((EditText) main.findViewById(R.id.publish_title)).setText("新品上市");
        commit.performClick();
        waitFor(() -> showsText(screen, "“来源”为必填字段"));

        ((EditText) find(vice, EditText.class)).setText("新华社");
        commit.performClick();
        waitFor(main::isFinishing);
        String found = PublishApiHolder.get().searchContent(PublishContext.getToken(), "新品", 1, 20).blockingFirst();
        assertTrue(found, found.contains("\"source_name\":\"新华社\""));
    }

    /** 内容分类 opens the category page; a tap picks a category two levels down (国际/亚洲/日本), 确定 shows it on the form, and it is published as the content's node. */
    @Test
    public void categoryTwoLevelsDownIsPublished() throws Exception {
        final PublishModelMain main = newForm("1", "news").setup().visible().get();
        final View screen = main.getWindow().getDecorView();
        waitFor(() -> showsText(screen, "内容分类"));
        ((EditText) main.findViewById(R.id.publish_title)).setText("东京马拉松");
        ((EditText) find(main.findViewById(R.id.publish_vice_layout), EditText.class)).setText("新华社");
        MgrTestSupport.tap(find(screen, "内容分类"));
        ActivityController<PublishCategory> category = Robolectric.buildActivity(PublishCategory.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        final View page = category.get().getWindow().getDecorView();
        for (String level : new String[]{"国际", "亚洲"}) {
            waitFor(() -> showsText(page, level));
            MgrTestSupport.tap(((View) find(page, level).getParent()).findViewById(R.id.category_icon_enter));
            category.newIntent(shadowOf(category.get()).getNextStartedActivity());
        }
        waitFor(() -> showsText(page, "日本"));
        MgrTestSupport.tap(find(page, "日本"));
        assertTrue(showsText(page, "国际/亚洲/日本"));
        // the path line and 返回上一级 head the page, above the list (a long list pushed them off the screen)
        assertTrue(page.findViewById(R.id.public_category_back_tv).getBottom() <= page.findViewById(R.id.list_layout).getTop());
        MgrTestSupport.tap(find(page, "确定"));
        assertTrue(category.get().isFinishing() && showsText(screen, "日本"));
        MgrTestSupport.tap(main.findViewById(R.id.publish_commit));
        waitFor(main::isFinishing);
        String found = PublishApiHolder.get().searchContent(PublishContext.getToken(), "东京", 1, 20).blockingFirst();
        String id = new JSONObject(found).getJSONArray("result").getJSONObject(0).getString("id");
        String saved = PublishApiHolder.get().loadContentDetail(id).blockingFirst();
        assertTrue(saved, saved.contains("\"nodes\":[{\"id\":\"1211\",\"name\":\"日本\"}]"));
    }

    /** A required price or number field left empty is refused with the code's message; a whole number is published as a number, by 发布 scrolled up into the screen. */
    @Test
    public void numberFieldIsValidated() throws Exception {
        final PublishModelMain main = newForm("2", "product").setup().visible().get();
        final View screen = main.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.input_number_content) != null);
        ((EditText) main.findViewById(R.id.publish_title)).setText("保温杯");
        main.findViewById(R.id.publish_commit).performClick();
        waitFor(() -> showsText(screen, "“价格”为必填字段"));
        postPrice();

        EditText stock = screen.findViewById(R.id.input_number_content);
        stock.setText("");
        main.findViewById(R.id.publish_commit).performClick();
        waitFor(() -> showsText(screen, "“库存”为必填字段"));
        stock.setText("12");
        long t = android.os.SystemClock.uptimeMillis();
        // a finger's swipe up scrolls the form's lower rows into the screen
        for (int y : new int[]{390, 340, 240, 140, 40, 39}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, y == 390 ? MotionEvent.ACTION_DOWN : y == 39 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        MgrTestSupport.tap(main.findViewById(R.id.publish_commit));
        waitFor(main::isFinishing);
        String found = PublishApiHolder.get().searchContent(PublishContext.getToken(), "保温杯", 1, 20).blockingFirst();
        assertTrue(found, found.contains("\"stock\":12"));
    }

    /** A number field left at the "0" it shows on a new form is published as 0. */
    @Test
    public void untouchedNumberIsPublishedAsZero() throws Exception {
        final PublishModelMain main = newForm("2", "product").setup().get();
        final View screen = main.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.input_number_content) != null);
        ((EditText) main.findViewById(R.id.publish_title)).setText("保温杯");
        postPrice();
        main.findViewById(R.id.publish_commit).performClick();
        waitFor(main::isFinishing);
        String found = PublishApiHolder.get().searchContent(PublishContext.getToken(), "保温杯", 1, 20).blockingFirst();
        assertTrue(found, found.contains("\"stock\":0"));
    }

    /** A 商品's form offers the 索引图 cover like a news item's; the picture handed back is published as its indexpic, the picture of its list row. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void productCoverIsPublished() throws Exception {
        final PublishModelMain main = newForm("2", "product").setup().visible().get();
        final View screen = main.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.input_number_content) != null);
        MgrTestSupport.tap(main.findViewById(R.id.publish_pic_layout));
        assertEquals(PublishIndexPic.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // what the picture page hands back once it has uploaded the picture (PublishFormPagesTest)
        ImageCacheBean picture = new ImageCacheBean();
        picture.setImageData("{\"host\":\"" + LocalServer.baseUrl() + "\",\"dir\":\"helper/files/\",\"filepath\":\"\",\"filename\":\"1.png\"}");
        EventBus.getDefault().post(picture);
        ((EditText) main.findViewById(R.id.publish_title)).setText("保温杯");
        postPrice();
        ((EditText) screen.findViewById(R.id.input_number_content)).setText("12");
        long t = android.os.SystemClock.uptimeMillis();
        for (int y : new int[]{600, 500, 300, 100, 40, 39}) { // a finger's swipe up brings 发布, below the picture, into the screen
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, y == 600 ? MotionEvent.ACTION_DOWN : y == 39 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        MgrTestSupport.clearTapGuard();
        MgrTestSupport.tap(main.findViewById(R.id.publish_commit));
        waitFor(main::isFinishing);
        String found = PublishApiHolder.get().searchContent(PublishContext.getToken(), "保温杯", 1, 20).blockingFirst();
        assertTrue(found, found.contains("\"indexpic\":{\"host\""));
    }

    /** An activity's time range (with its duration) is required; picking its start and end (the picker switches from date to time) publishes it as a range; its 地址 row takes a district and a detail. */
    @Test
    public void dateRangeIsValidated() throws Exception {
        final PublishModelMain main = newForm("3", "activity").setup().get();
        final View screen = main.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.date_value_start) != null);
        ((EditText) main.findViewById(R.id.publish_title)).setText("元宵灯会");
        main.findViewById(R.id.publish_commit).performClick();
        waitFor(() -> showsText(screen, "“时间”为必填字段"));
        for (int id : new int[]{R.id.date_value_start, R.id.date_value_end}) {
            main.findViewById(id).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // the picker's switch shows the time in place of the date
            MgrTestSupport.tap(picker.findViewById(R.id.switch_date_time));
            assertTrue(picker.findViewById(R.id.timePicker).isShown() && !picker.findViewById(R.id.datePicker).isShown());
            PublishTestSupport.confirm(ShadowDialog.getLatestDialog());
        }
        main.findViewById(R.id.publish_commit).performClick();
        waitFor(() -> showsText(screen, "“地址”为必填字段"));
        TextView district = main.findViewById(R.id.address_district);
        assertEquals("所在地区", district.getHint().toString());
        district.performClick();
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        EditText detail = main.findViewById(R.id.address_detail);
        assertEquals("详细地址", detail.getHint().toString());
        detail.setText("人民路1号");
        main.findViewById(R.id.publish_commit).performClick();
        waitFor(main::isFinishing);
        String found = PublishApiHolder.get().searchContent(PublishContext.getToken(), "元宵", 1, 20).blockingFirst();
        assertTrue(found, found.contains("\"period\":{\"start\":") && found.contains("\"duration\":"));
        assertTrue(found, found.contains("\"address\":\"" + district.getText() + ",人民路1号\""));
    }

    /** The new-content form of a model, as the model list opens it. */
    /** What the price editor hands back when it closes (PublishEditActivityTest). */
    private static void postPrice() throws Exception {
        EditorResultBean price = new EditorResultBean();
        price.setWidgetId("202");
        price.setKey("price");
        price.setEditorContent(new JSONObject("{\"origin\":100,\"now\":80}"));
        price.setShowContent("100,80");
        EventBus.getDefault().post(price);
    }

    static ActivityController<PublishModelMain> newForm(String id, String slug) {
        ModelParam model = new ModelParam();
        model.setId(id);
        model.setSlug(slug);
        return Robolectric.buildActivity(PublishModelMain.class, new Intent(RuntimeEnvironment.getApplication(), PublishModelMain.class)
                .putExtra("edit_action", "new_file").putExtra("model_id", model));
    }
}
