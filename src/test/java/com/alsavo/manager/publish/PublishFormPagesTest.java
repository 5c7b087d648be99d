/*
 * Covers the pages the publish form opens for single fields: the category tree, the reference
 * pages with their selector and search, the data-style picker, the index picture upload, the
 * picture picker backed by a test media provider, and the map location page. Results come back
 * either over the EventBus, caught by this test's subscriber methods into two fields, or as
 * activity results read through Robolectric shadows. Where a page needs server data, records are
 * first published to the local test server, and tests poll with waitFor until asynchronous loads
 * fill the lists.
 */
package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.find;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.GridView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alsavo.commons.config.DDAppConfig;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.common.PicPickerActivity;
import com.alsavo.manager.publish.common.RadioCheckList;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.view.EditSearchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import server.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PublishFormPagesTest {
    /**
     * Category node posted when the category page confirms.
     */
    private ContentNodeBean chosen;
    /**
     * Either an EditorResultBean or an ImageCacheBean, whichever was posted last; each test casts
     * it to the type it expects.
     */
    private Object handedBack;

    @Subscribe
    public void onEditorResult(EditorResultBean bean) {
        handedBack = bean;
    }

    @Subscribe
    public void onIndexPicture(ImageCacheBean bean) {
        handedBack = bean;
    }

    @Subscribe
    public void onCategory(ContentNodeBean node) {
        chosen = node;
    }

    @Before
    public void setUp() throws Exception {
        PublishTestSupport.signIn();
    }

    /** The category page lists the model's categories from the server; a tap on a row's box picks it, 确定 hands it to the form. */
    @Test
    public void categoryIsChosenFromTheServerTree() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCategory.class).putExtra("model_id", "1");
        PublishCategory page = Robolectric.buildActivity(PublishCategory.class, intent).setup().visible().get();
        // The option list is found by its RadioCheckList type inside the list layout rather than
        // by id.
        final ListView options = (ListView) find(page.findViewById(R.id.list_layout), RadioCheckList.class);
        // The server tree for model 1 has two top-level categories; the rows load asynchronously,
        // hence the wait.
        waitFor(() -> options.getChildCount() == 2);
        MgrTestSupport.tap(options.getChildAt(0).findViewById(R.id.category_check));
        // Registers only around the confirm tap and unregisters in finally, so this instance is
        // not left subscribed if the tap throws.
        EventBus.getDefault().register(this);
        try {
            MgrTestSupport.tap(find(page.getWindow().getDecorView(), "确定"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The first row's box picks 国内, which the confirm hands on as the chosen node.
        assertEquals("国内", chosen.getName());
        assertTrue(page.isFinishing());
    }

    /** A category with sub-categories shows 下级 beside its box and title; it and 返回上一级 change the level in the same page. */
    @Test
    public void categoryLevelsChangeInPlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCategory.class).putExtra("model_id", "1");
        ActivityController<PublishCategory> controller = Robolectric.buildActivity(PublishCategory.class, intent).setup().visible();
        PublishCategory page = controller.get();
        final ListView options = (ListView) find(page.findViewById(R.id.list_layout), RadioCheckList.class);
        // Waits on the adapter count rather than child views, since the count is what the level
        // changes below alter.
        waitFor(() -> options.getAdapter().getCount() == 2);
        View row = options.getChildAt(1);
        View enter = row.findViewById(R.id.category_icon_enter);
        // Only the second row has sub-categories, so only its 下级 icon shows; the first row's is
        // GONE.
        assertEquals(View.GONE, options.getChildAt(0).findViewById(R.id.category_icon_enter).getVisibility());
        // Row order is box, then title, then the enter icon to the title's right with a real
        // height.
        assertTrue(enter.getHeight() > 0 && enter.getLeft() >= row.findViewById(R.id.category_title).getRight());
        assertTrue(row.findViewById(R.id.category_check).getRight() <= row.findViewById(R.id.category_title).getLeft());
        // a row spans the screen, so a tap anywhere on it picks its category
        assertEquals(page.findViewById(android.R.id.content).getWidth(), row.getWidth());
        MgrTestSupport.tap(enter);
        // The enter icon starts the category page again; its single-top launch mode is why the
        // intent is handed to the same controller through newIntent instead of building another
        // activity.
        Intent next = shadowOf(page).getNextStartedActivity();
        // one page for all levels (its onNewIntent), so 确定 at any level goes back to the form
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, page.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        controller.newIntent(next);
        // After entering, the page lists the sub-level, a single row 亚洲.
        waitFor(() -> options.getAdapter().getCount() == 1 && showsText(options, "亚洲"));
        TextView back = page.findViewById(R.id.public_category_back_tv);
        assertEquals("返回上一级", back.getText().toString());
        MgrTestSupport.tap(back);
        // Going back also restarts the page with a new intent, delivered the same way, and the
        // list returns to the two top-level rows.
        controller.newIntent(shadowOf(page).getNextStartedActivity());
        waitFor(() -> options.getAdapter().getCount() == 2 && showsText(options, "国内"));
    }

    /** An activity's 相关资讯 row opens the reference page, which lists the records it is bound to, fetched by id. */
    @Test
    public void referencePageShowsTheBoundRecords() throws Exception {
        // publish() returns the server's JSON reply, whose result field is the new record's id.
        String first = new JSONObject(PublishTestSupport.publish("news", "春节假期安排")).getString("result");
        String second = new JSONObject(PublishTestSupport.publish("news", "元宵灯会")).getString("result");
        ModelParam activity = new ModelParam();
        activity.setId("3");
        activity.setSlug("activity");
        PublishDetailBean detail = new PublishDetailBean();
        // The related key holds both ids, second first, as the bound records the page fetches by
        // id.
        detail.setDataMap("{\"related\":[\"" + second + "\",\"" + first + "\"]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishModelMore.class)
                .putExtra("model_id", activity).putExtra("data", detail);
        final PublishModelMore more = Robolectric.buildActivity(PublishModelMore.class, intent).setup().get();
        // clickText is retried until the 相关资讯 row exists and has been clicked, since the more page
        // builds its rows asynchronously.
        waitFor(() -> MgrTestSupport.clickText(more.getWindow().getDecorView(), "相关资讯"));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModelsReferActivity page = Robolectric.buildActivity(ModelsReferActivity.class, open).setup().get();
        final RecyclerView list = page.findViewById(R.id.model_data_list);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(showsText(list, "元宵灯会"));
        assertTrue(showsText(list, "春节假期安排"));
        // one button row: the sort mode's 确定/取消 and its tip come only with the 排序 button, which shows a picture
        assertEquals(View.GONE, page.findViewById(R.id.select_btn_layout).getVisibility());
        ImageView sort = page.findViewById(R.id.model_data_sort);
        assertTrue(sort.getDrawable() != null && sort.getWidth() > 0);
        sort.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.select_btn_layout).getVisibility());
        assertTrue(showsText(page.findViewById(R.id.model_select_header), "拖动调整顺序"));
        // In sort mode the submit row is hidden, leaving only the sort mode's buttons.
        assertEquals(View.GONE, page.findViewById(R.id.submit_btn_layout).getVisibility());
    }

    /** The reference page's selector lists the model's records; the pick joins the page; its search finds by keyword. */
    @Test
    public void referencesAreChosenAndSearched() throws Exception {
        String first = new JSONObject(PublishTestSupport.publish("news", "春节假期安排")).getString("result");
        PublishTestSupport.publish("news", "元宵灯会");
        // sub_data_model points the field at model 1, whose records the selector lists.
        String field = "{\"id\":\"8\",\"name\":\"相关\",\"key\":\"related\",\"sub_data_model\":\"1\","
                + "\"extra_data\":{\"widget_type\":\"refer_models\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelsReferActivity.class)
                .putExtra("params", new InputBaseBean(field)).putExtra("data", first)
                .putExtra("model_refer_type", "model_refer_multi");
        ModelsReferActivity page = Robolectric.buildActivity(ModelsReferActivity.class, intent).setup().get();
        final RecyclerView bound = page.findViewById(R.id.model_data_list);
        waitFor(() -> bound.getChildCount() == 1);
        // The reference page's submit button opens the selector rather than closing, as the next
        // assertion checks.
        page.findViewById(R.id.model_data_submit).performClick();
        Intent selectIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(ModelsReferSelect.class.getName(), selectIntent.getComponent().getClassName());

        ModelsReferSelect select = Robolectric.buildActivity(ModelsReferSelect.class, selectIntent).setup().get();
        final RecyclerView all = select.findViewById(R.id.model_data_list);
        waitFor(() -> all.getChildCount() == 2);
        // each record's box and picture stand beside its title
        View row = all.getChildAt(0);
        assertTrue(row.findViewById(R.id.item_picture).getRight() <= row.findViewById(R.id.item_title).getLeft());
        // The centres of box and title must match within two pixels.
        assertEquals(row.findViewById(R.id.item_check).getTop() + row.findViewById(R.id.item_check).getHeight() / 2,
                row.findViewById(R.id.item_title).getTop() + row.findViewById(R.id.item_title).getHeight() / 2, 2);
        // Server row order is not relied on, so both rows are searched and only the one showing
        // 元宵灯会 is clicked.
        for (int i = 0; i < 2; i++) {
            if (showsText(all.getChildAt(i), "元宵灯会")) {
                all.getChildAt(i).performClick();
            }
        }
        select.findViewById(R.id.model_data_submit).performClick();
        assertTrue(select.isFinishing());
        // Submitting closes the selector and the reference page gains the pick, going from one
        // bound row to two.
        waitFor(() -> bound.getChildCount() == 2 && showsText(bound, "元宵灯会"));

        // A fresh selector is built from the same intent, since the first one has finished.
        select = Robolectric.buildActivity(ModelsReferSelect.class, selectIntent).setup().get();
        // Menu id 4000 opens search from the selector; on the search page the same id runs the
        // search for the typed keyword.
        select.onMenuClick(4000, null);
        Intent searchIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(ModelsReferSearch.class.getName(), searchIntent.getComponent().getClassName());
        ModelsReferSearch search = Robolectric.buildActivity(ModelsReferSearch.class, searchIntent).setup().get();
        ((EditSearchView) find(search.getWindow().getDecorView(), EditSearchView.class)).setEditText("元宵");
        search.onMenuClick(4000, null);
        final RecyclerView found = search.findViewById(R.id.model_data_list);
        // Only the record whose title contains 元宵 matches, so one row is expected.
        waitFor(() -> found.getChildCount() == 1);
        assertTrue(showsText(found, "元宵灯会"));
    }

    /** The data-style page offers the styles and hands the picked one's id back to the form. */
    @Test
    public void dataStyleIsPicked() {
        String field = "{\"id\":\"7\",\"name\":\"样式\",\"key\":\"data_style\",\"extra_data\":{\"widget_type\":\"datastyle\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishDataStyle.class)
                .putExtra("params", new InputBaseBean(field)).putExtra("data", "自动混合");
        PublishDataStyle page = Robolectric.buildActivity(PublishDataStyle.class, intent).setup().get();
        ListView options = (ListView) find(page.getWindow().getDecorView(), RadioCheckList.class);
        EventBus.getDefault().register(this);
        try {
            // Rows are read through the adapter, because the page is never made visible and the
            // list may hold no laid-out children; the option showing 只显示标题 is clicked with
            // performItemClick.
            for (int i = 0; i < options.getAdapter().getCount(); i++) {
                if (showsText(options.getAdapter().getView(i, null, options), "只显示标题")) {
                    options.performItemClick(null, i, 0);
                }
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The picked style hands back its id, 1, not its label, under the field's data_style key.
        assertEquals("1", ((EditorResultBean) handedBack).getEditorContent());
        assertEquals("data_style", ((EditorResultBean) handedBack).getKey());
        assertTrue(page.isFinishing());
    }

    /** The index picture page takes the picker's image, uploads it on "完成" and hands it back to the form. */
    @Test
    public void indexPictureIsPickedAndUploaded() throws Exception {
        File pic = File.createTempFile("index", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        PublishIndexPic page = Robolectric.buildActivity(PublishIndexPic.class).setup().get();
        // Clicking the image slot starts the picker for a result; the test answers it with the
        // temp file's path.
        page.findViewById(R.id.editor_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PicPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pics", new ArrayList<>(Arrays.asList(pic.getPath()))));
        EventBus.getDefault().register(this);
        try {
            // Menu id 1000 uploads and finishes here, so the wait is on isFinishing and the
            // subscriber must stay registered until then.
            page.onMenuClick(1000, null);
            waitFor(page::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // parseImage turns the posted image data into a value whose string form is the uploaded
        // URL, which must lie under the local server's helper/files/ path.
        String url = ImageCacheBean.parseImage(((ImageCacheBean) handedBack).getImageData()).toString();
        assertTrue(url, url.startsWith(LocalServer.baseUrl() + "helper/files/"));
        // The local database also records the source file path as uploaded.
        assertTrue(PublishDatabaseUtils.isImageUploaded(pic.getPath()));
    }

    /** The picture picker lists the phone's pictures by folder; a single pick goes straight back. */
    @Test
    public void pictureIsPickedFromTheMediaStore() throws Exception {
        File pic = mediaStorePicture();
        // A maxcount of 1 makes a single click on a picture finish the picker at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicPickerActivity.class).putExtra("maxcount", 1);
        PicPickerActivity picker = Robolectric.buildActivity(PicPickerActivity.class, intent).setup().get();
        final GridView grid = picker.findViewById(R.id.picker_gridView);
        // Two tiles: tile 0 is the camera tile, as the camera test uses, and tile 1 is the one
        // provider picture.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.picker_item_image).performClick();
        assertTrue(picker.isFinishing());
        // The result carries the picked paths under pics, the same extra the editors read.
        assertEquals(Arrays.asList(pic.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("pics"));
    }

    /** Started without the storage permission, the picker asks for it and lists the phone's pictures once it is granted. */
    @Test
    public void pickerListsPicturesOnceStorageIsGranted() throws Exception {
        mediaStorePicture();
        // Denies storage first so the picker must ask for it; the grant and the permission
        // callback are then done by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PicPickerActivity picker = Robolectric.buildActivity(PicPickerActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The callback is invoked directly with a granted result, as the system would after the
        // permission dialog.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        final GridView grid = picker.findViewById(R.id.picker_gridView);
        waitFor(() -> grid.getChildCount() == 2);
    }

    /** A photo taken from the picker's camera tile goes straight back, before any preview has loaded an app config. */
    @Test
    public void photoIsTakenWithoutAnAppConfig() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MgrTestSupport.screenWidthOfThisTest(); // the tiles are sized from it
        mediaStorePicture();
        // appConfig is global state; it is cleared for this test and restored in finally so later
        // tests still see it.
        DDAppConfig config = DDConfig.appConfig;
        DDConfig.appConfig = null;
        try {
            PicPickerActivity picker = Robolectric.buildActivity(PicPickerActivity.class).setup().get();
            final GridView grid = picker.findViewById(R.id.picker_gridView);
            waitFor(() -> grid.getChildCount() == 2);
            // Tile 0 is the camera tile; tapping it starts the image capture intent for a result.
            MgrTestSupport.tap(grid.getChildAt(0).findViewById(R.id.picker_item_image));
            ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // An empty OK result is enough for the picker to return one path, with no app config
            // loaded.
            shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
            assertTrue(picker.isFinishing());
            assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayListExtra("pics").size());
        } finally {
            DDConfig.appConfig = config;
        }
    }

    /** One picture in a folder of the phone, listed by the media store. */
    private static File mediaStorePicture() throws Exception {
        // The picture sits in its own new temp folder, so the picker lists it under that folder.
        File pic = new File(Files.createTempDirectory("DCIM").toFile(), "a.jpg");
        Files.write(pic.toPath(), new byte[]{1});
        // The provider reads this static path, so it is set before the provider is registered.
        MediaRows.path = pic.getPath();
        // Registers the test provider under the media authority so the picker's MediaStore image
        // queries reach it.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the app may read it
        return pic;
    }

    /** The media store's image rows (the system's provider is not in Robolectric). */
    public static class MediaRows extends ContentProvider {
        /**
         * Shared by all instances and set by mediaStorePicture before each use; every query
         * returns this one path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            rows.addRow(new Object[]{path});
            return rows;
        }

        /**
         * Writes and type lookups are not supported: they return null or zero rows changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The 地点 row of the "more" page opens the map; the point tapped there is shown and lands in the content's data. */
    @Test
    public void locationPageReturnsTheTappedPoint() throws Exception {
        // Location permission is granted up front so the map page opens without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ModelParam activity = new ModelParam();
        activity.setId("3");
        activity.setSlug("activity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishModelMore.class)
                .putExtra("model_id", activity).putExtra("data", new PublishDetailBean());
        final PublishModelMore more = Robolectric.buildActivity(PublishModelMore.class, intent).setup().get();
        // Retried until the 地点 row appears; clicking it starts the map page for a result.
        waitFor(() -> MgrTestSupport.clickText(more.getWindow().getDecorView(), "地点"));
        ShadowActivity.IntentForResult open = shadowOf(more).getNextStartedActivityForResult();
        LocationActivity page = Robolectric.buildActivity(LocationActivity.class, open.intent).setup().get();
        View map = page.findViewById(R.id.location_map);
        long t = SystemClock.uptimeMillis();
        // A tap a quarter of the way across and down the map view, sent as down then up 50 ms
        // later.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 4f, map.getHeight() / 4f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 4f, map.getHeight() / 4f, 0));
        final TextView shown = page.findViewById(R.id.location_latlong);
        // The coordinate label fills once the tap is handled; its text must match the latitude and
        // longitude in the result exactly.
        waitFor(() -> shown.getText().length() > 0);
        // Menu id 1000 confirms the point and sets the result intent.
        page.onMenuClick(1000, null);
        Intent result = shadowOf(page).getResultIntent();
        double latitude = result.getDoubleExtra("latitude", 0);
        assertEquals("经纬度：" + latitude + " , " + result.getDoubleExtra("longitude", 0), shown.getText().toString());
        // Shows the result comes from the tap rather than the value 39.908634.
        assertTrue(latitude != 39.908634);

        // Feeds the map page's result back to the more page as its activity result; finishing the
        // more page then returns its data, whose lat entry must equal the tapped latitude.
        shadowOf(more).receiveResult(open.intent, shadowOf(page).getResultCode(), result);
        more.finish();
        String data = ((PublishDetailBean) shadowOf(more).getResultIntent().getSerializableExtra("data")).getDataMap();
        assertTrue(data, data.contains("\"lat\":" + latitude));
    }

    /** The "more" page shows a row for each optional field of the model. */
    @Test
    public void morePageShowsTheOptionalFields() throws Exception {
        ModelParam news = new ModelParam();
        news.setId("1");
        news.setSlug("news");
        news.setName("资讯");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishModelMore.class)
                .putExtra("model_id", news).putExtra("data", new PublishDetailBean());
        final PublishModelMore more = Robolectric.buildActivity(PublishModelMore.class, intent).setup().get();
        // The rows load asynchronously, so the wait is on 摘要, and 关键词 is then checked on the same
        // loaded page.
        waitFor(() -> showsText(more.getWindow().getDecorView(), "摘要"));
        assertTrue(showsText(more.getWindow().getDecorView(), "关键词"));
    }
}
