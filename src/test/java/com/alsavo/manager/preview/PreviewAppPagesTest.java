package com.alsavo.manager.preview;

import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.publish.PublishHomeList;
import com.alsavo.manager.publish.PublishModelMain;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.preview.template.PreviewTemplateActivity;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.LocalServer;

/**
 * The pages of the previewed app (stubs/server/preview/core.json), each opened as a tap on the preview's page list
 * opens it, on the server's data. Each page is drawn to target/preview-<page id>.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewAppPagesTest {
    private PreviewHomeActivity home;

    @Before
    public void setUp() throws Exception {
        PreviewTestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://preview");
        Intent started = shadowOf(caller).getNextStartedActivity();
        home = Robolectric.buildActivity(PreviewHomeActivity.class, started).setup().get();
        waitFor(() -> shown() instanceof PreviewPagesFragment);
    }

    /** The home page lists its component's contents; the news list page lists the app's news (its component's model). */
    @Test
    public void listPagesShowTheirComponentsContents() throws Exception {
        assertTrue(open("101", "第1条内容").contains("第1条内容"));
        assertTrue(open("102", "头条新闻").containsAll(java.util.Arrays.asList("头条新闻", "体育快讯", "本地生活")));
    }

    /**
     * A news item that the manager publishes (the news form, PublishModelMain) is listed first in the news list page
     * (the component's model), and the news detail page shows it, also after the list was seen.
     */
    @Test
    public void publishedNewsIsListedAndShownInTheDetailPage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://publish"); // the publish home, which loads the form's editor table
        ModelParam news = new ModelParam();
        news.setId("1");
        news.setSlug("news");
        PublishModelMain form = Robolectric.buildActivity(PublishModelMain.class, new Intent(home, PublishModelMain.class)
                .putExtra("edit_action", "new_file").putExtra("model_id", news)).setup().get();
        ViewGroup vice = form.findViewById(R.id.publish_vice_layout);
        waitFor(() -> vice.getChildCount() == 1);
        ((EditText) form.findViewById(R.id.publish_title)).setText("今日头条");
        find(vice, EditText.class).setText("新华社");
        form.findViewById(R.id.publish_commit).performClick();
        waitFor(form::isFinishing);

        assertEquals("今日头条", open("102", "今日头条").get(0));
        assertTrue(open("103", "今日头条").contains("今日头条"));
        tap("102", "今日头条");

        // withdrawn on the manager's content list (long press, 撤回), 资讯 lists it no more; published again, it is listed again
        Activity list = Robolectric.buildActivity(PublishHomeList.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        for (int size : new int[]{3, 4}) {
            android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.content_list);
            waitFor(() -> rows.getChildCount() == 1);
            rows.getChildAt(0).performLongClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.publish_post).performClick();
            waitFor(() -> server.CompmediaHandler.current.size("news") == size);
            assertEquals(size == 4, open("102", "头条新闻").contains("今日头条"));
        }
    }

    /** A list item tapped (news list 102, home 101) opens its detail page, which fetches and shows that item under its title bar. */
    @Test
    public void tappedListItemsOpenTheirDetail() throws Exception {
        assertTrue(MgrTestSupport.texts(tap("102", "体育快讯")).contains("资讯详情"));
        tap("101", "第2条内容");
    }

    private Activity tap(String moduleId, String text) throws Exception {
        open(moduleId, text);
        View item = find(home.getWindow().getDecorView(), text);
        while (!item.isClickable()) item = (View) item.getParent();
        MgrTestSupport.clearTapGuard();
        item.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(started.getComponent() == null ? Activity.class
                : Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        waitFor(() -> MgrTestSupport.texts(detail).contains(text));
        draw(detail, moduleId + "-tapped");
        return detail;
    }

    /**
     * The offline-cache button of a content's page (506, the latest news) caches the page: its files download under one
     * entry of the download list, and a tap on that entry opens the page again with its content.
     */
    @Test
    public void offlineCacheButtonCachesThePageWhichReopens() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(LocalServer.baseUrl() + "app1/helper/content/publish?sessionid=token-1").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"model\":\"news\",\"data\":{\"title\":\"今日头条\"}}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        com.alsavo.baseui.context.DDSettingSharePreference.getSp().enableDownload(true); // on mobile data too
        open("506", "离线缓存");
        MgrTestSupport.clickText(home.getWindow().getDecorView(), "离线缓存");
        com.alsavo.app.download.utils.DDDownloadSQLite db = com.alsavo.app.download.utils.DDDownloadSQLite.getDownloadSqlite();
        waitFor(() -> db.getDownloadedNormalListByUrl(LocalServer.baseUrl() + "preview_files/res/guide_1.png").size() > 0);

        Activity list = Robolectric.buildActivity(com.alsavo.app.download.DDDownloadListActivity.class).setup().get();
        android.widget.ListView rows = ((com.alsavo.baseui.listview.ListViewLayout) list.findViewById(com.alsavo.app.download.R.id.lv_download_finish)).getListView();
        waitFor(() -> find(rows, "离线资讯") != null);
        View row = find(rows, "离线资讯");
        while (row.getParent() != rows) row = (View) row.getParent();
        rows.performItemClick(row, rows.indexOfChild(row) + rows.getFirstVisiblePosition(), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals("alsavo://detail_container?module_id=506", started.getStringExtra("__uri__"));
        Activity page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        waitFor(() -> MgrTestSupport.texts(page).contains("今日头条"));
        draw(page, "506-reopened");
    }

    /** A published 活动 whose content has no attachments (an empty "__attachments__") shows its 介绍 on its detail page (109). */
    @Test
    public void eventWithoutAttachmentsShowsItsIntroOnItsDetailPage() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(LocalServer.baseUrl() + "app1/helper/content/publish?sessionid=token-1").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"model\":\"activity\",\"data\":{\"title\":\"元宵灯会\",\"intro\":{\"content\":\"<p>西湖赏灯</p>\"},"
                + "\"__attachments__\":{}}}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        open("109", "元宵灯会");
        WebView intro = find(home.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("西湖赏灯"));
    }

    /** The weather page shows the weather of the app's city (appInfo.city) from the weather API. */
    @Test
    public void weatherPageShowsTheAppsCity() throws Exception {
        String beijing = new String(new URL(LocalServer.baseUrl() + "weather/detail/?name=" + URLEncoder.encode("北京", "UTF-8"))
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        String temp = JsonParser.parseString(beijing).getAsJsonArray().get(0).getAsJsonObject().get("temp").getAsString();
        assertTrue(open("105", temp).contains(temp));
    }

    /** The weather unit (page 507) shows the app city's weather; a tap opens the weather screen, 切换城市 the city manager. */
    @Test
    public void weatherUnitShowsTheCitysWeatherAndOpensItsScreens() throws Exception {
        String beijing = new String(new URL(LocalServer.baseUrl() + "weather/detail/?name=" + URLEncoder.encode("北京", "UTF-8"))
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        String temp = JsonParser.parseString(beijing).getAsJsonArray().get(0).getAsJsonObject().get("temp").getAsString();
        assertTrue(open("507", temp).contains("北京"));
        View card = find(home.getWindow().getDecorView(), temp);
        while (!card.isClickable()) card = (View) card.getParent();
        assertTrue(card.getHeight() > 0 && card.getWidth() > 300);
        card.performClick();
        android.content.pm.PackageManager pm = home.getPackageManager();
        assertEquals(com.alsavo.app.weather.DDWeatherActivity.class.getName(), pm.resolveActivity(shadowOf(home).getNextStartedActivity(), 0).activityInfo.name);
        MgrTestSupport.clickText(home.getWindow().getDecorView(), "切换城市");
        assertEquals(com.alsavo.app.weather.WeatherCityActivity.class.getName(), pm.resolveActivity(shadowOf(home).getNextStartedActivity(), 0).activityInfo.name);
    }

    /**
     * Page 508's filter menu is its list's first row and floats at the top once the list scrolls; 地区's 杭州 (marked ✓)
     * lists only 杭州's news and 全部 all again; 价格 50 to 10 (swapped) lists only the news priced from 10 to 50, and
     * both empty all again.
     */
    @Test
    public void filterMenuNarrowsItsList() throws Exception {
        for (int i = 1; i <= 21; i++) { // the manager publishes news of 宁波 at 100, then one as its news form does (no city, no price)
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(LocalServer.baseUrl() + "app1/helper/content/publish?sessionid=token-1").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write((i > 20 ? "{\"model\":\"news\",\"data\":{\"title\":\"本台资讯\",\"source_name\":\"本台\"}}"
                    : "{\"model\":\"news\",\"data\":{\"title\":\"宁波资讯" + i + "\",\"city\":\"宁波\",\"price\":100}}").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
        }
        open("508", "本台资讯");
        View root = home.getWindow().getDecorView();
        android.support.v7.widget.RecyclerView list = find(root, android.support.v7.widget.RecyclerView.class);
        View bar = list.getChildAt(0), floating = root.findViewWithTag("stickyfilter");
        assertTrue(bar instanceof com.alsavo.view.page.list.filter.DDFilterMenuView && bar.getHeight() > 0 && bar.getTop() == 0);
        assertEquals(View.INVISIBLE, floating.getVisibility());

        View panel = choose(bar, "全部", "杭州");
        waitFor(() -> shows("头条新闻", "本地生活") && !shows("体育快讯") && !shows("宁波资讯20") && !shows("本台资讯"));
        choose(bar, "杭州", null);
        View options = find(panel, android.widget.ListView.class);
        View mark = ((View) find(options, "杭州").getParent()).findViewById(com.alsavo.view.page.list.R.id.tv_choose);
        assertTrue(mark.isShown() && "✓".contentEquals(((android.widget.TextView) mark).getText()));
        draw(panel.getRootView(), "508-city");
        touch(panel.getRootView(), find(options, "全部"));
        waitFor(() -> shows("宁波资讯20", "本台资讯"));

        choose(bar, "价格", null);
        ((EditText) panel.findViewById(com.alsavo.view.page.list.R.id.et_min_prices)).setText("50");
        ((EditText) panel.findViewById(com.alsavo.view.page.list.R.id.et_max_prices)).setText("10");
        draw(panel.getRootView(), "508-price");
        touch(panel.getRootView(), find(panel, "确定"));
        waitFor(() -> shows("头条新闻", "体育快讯") && !shows("本地生活") && !shows("宁波资讯20") && !shows("本台资讯"));
        draw(home, "508-price-10-50");
        choose(bar, "价格", null);
        ((EditText) panel.findViewById(com.alsavo.view.page.list.R.id.et_min_prices)).setText("");
        ((EditText) panel.findViewById(com.alsavo.view.page.list.R.id.et_max_prices)).setText("");
        touch(panel.getRootView(), find(panel, "确定"));
        waitFor(() -> shows("宁波资讯20"));

        // a finger drags the list up: the bar scrolls away and its floating copy shows at the top
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0, action = android.view.MotionEvent.ACTION_DOWN; i <= 10; i++, action = i < 10 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, action, at[0] + 100, at[1] + 900 - i * 60, 0));
        }
        waitFor(() -> floating.getVisibility() == View.VISIBLE && list.getChildAt(0) != bar);
        draw(home, "508-scrolled");
    }

    /** Whether the shown page shows all these texts. */
    private boolean shows(String... texts) {
        return MgrTestSupport.texts(home).containsAll(java.util.Arrays.asList(texts));
    }

    /** Taps the menu's tab of that title and, if given, the option of that name in its panel; returns the panel. */
    private View choose(View bar, String tab, String option) throws Exception {
        touch(home.getWindow().getDecorView(), find(bar, tab));
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> panel.isShown() && panel.getHeight() > bar.getHeight());
        if (option != null) {
            touch(panel.getRootView(), find(find(panel, android.widget.ListView.class), option));
        }
        return panel;
    }

    /** A finger down and up at the middle of the view, through its window's root. */
    private static void touch(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** alsavo://gotomodule?type=aboutus shows the app's about page, fetched by the app's id. */
    @Test
    public void aboutPageShowsTheAppsAbout() throws Exception {
        open("106", null);
        WebView web = find(shown().getView(), WebView.class);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本应用由内容管理平台生成"));
    }

    /** A link page opens its address in the page's web view. */
    @Test
    public void linkPageOpensItsAddress() throws Exception {
        open("107", null);
        assertTrue(shadowOf(find(shown().getView(), WebView.class)).getLastLoadedUrl().startsWith(LocalServer.baseUrl()));
    }

    /**
     * The sub-module pages (segments, tabs, sliding menu, tab bar) list their column's navigators and show the page of
     * the chosen one (275-277); the segments sit above their pager. The map page shows its location's state (no location
     * here); the member centre opens its screen (stubs/server/preview/modules2.json).
     */
    @Test
    public void subModuleMapAndMemberCentrePagesOpen() throws Exception {
        assertTrue(open("270", "本地").containsAll(java.util.Arrays.asList("推荐", "本地", "视频")));
        waitFor(() -> columnShows("275", "头条新闻"));
        int[] bar = new int[2], pager = new int[2];
        View segments = home.findViewById(com.alsavo.app.R.id.horizontal_scrollview);
        segments.getLocationInWindow(bar);
        home.findViewById(com.alsavo.app.R.id.pager_view).getLocationInWindow(pager);
        assertTrue(bar[1] + segments.getHeight() <= pager[1]);
        MgrTestSupport.clickText(home.getWindow().getDecorView(), "本地");
        waitFor(() -> columnShows("276", "第1条内容"));
        MgrTestSupport.clickText(home.getWindow().getDecorView(), "视频");
        waitFor(() -> columnShows("277", "第1条内容"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(home, "270-column3");
        assertTrue(open("271", "本地").containsAll(java.util.Arrays.asList("推荐", "本地", "视频")));
        waitFor(() -> columnShows("275", "头条新闻"));
        assertTrue(open("272", "本地").containsAll(java.util.Arrays.asList("推荐", "本地", "视频", "侧滑子模块")));
        waitFor(() -> columnShows("275", "头条新闻"));
        home.findViewById(-100).performClick(); // the title bar's menu button (DDPageSubModulesSliding.ACTION_MENU)
        shadowOf(Looper.getMainLooper()).idle();
        draw(home, "272-menu");
        android.widget.GridView menu = find(home.getWindow().getDecorView(), android.widget.GridView.class);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        waitFor(() -> columnShows("276", "第1条内容"));
        draw(home, "272-column2");
        assertTrue(open("278", "本地").containsAll(java.util.Arrays.asList("推荐", "本地", "视频")));
        waitFor(() -> columnShows("275", "头条新闻"));
        MgrTestSupport.clickText(home.getWindow().getDecorView(), "本地");
        waitFor(() -> columnShows("276", "第1条内容"));
        MgrTestSupport.clickText(home.getWindow().getDecorView(), "视频");
        waitFor(() -> columnShows("277", "第1条内容"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(home, "278-column3");
        assertTrue(open("273", null).contains(home.getString(com.alsavo.app.R.string.alsavo_string_531)));
        open("274", null);
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity centre = Robolectric.buildActivity(Class.forName(home.getPackageManager().resolveActivity(started, 0).activityInfo.name)
                .asSubclass(Activity.class), started).setup().get();
        waitFor(() -> MgrTestSupport.texts(centre).contains("我的资料"));
        draw(centre, "274");
    }

    /** The template preview (a template's QR code) builds the template's start page and lists its records. */
    @Test
    public void templatePreviewShowsItsStartPage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "alsavo://ddhelper/tpl_preview?goods_id=77&view=page&version=3");
        PreviewTemplateActivity tpl = Robolectric.buildActivity(PreviewTemplateActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> MgrTestSupport.texts(tpl).contains("模板资讯1"));
        draw(tpl, "template");
    }

    /** Whether the page of that module id, as a column of the shown page, shows the text. */
    private boolean columnShows(String moduleId, String text) {
        List<Fragment> all = new java.util.ArrayList<>(home.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f.getArguments() != null && moduleId.equals(f.getArguments().getString("module_id")) && f.getView() != null
                    && MgrTestSupport.texts(f.getView()).contains(text)) return true;
            if (f.isAdded()) all.addAll(f.getChildFragmentManager().getFragments());
        }
        return false;
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /**
     * Opens a page as a tap on the page list does, lets its server calls answer (until it shows the text, if one is
     * given), draws it; returns its texts.
     */
    private List<String> open(String moduleId, String text) throws Exception {
        home.updatePreviewPage(moduleId);
        waitFor(() -> !(shown() instanceof PreviewPagesFragment) && (text == null || MgrTestSupport.texts(home).contains(text)));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        draw(home, moduleId);
        return MgrTestSupport.texts(home);
    }

    private static void draw(Activity screen, String name) throws Exception {
        draw(screen.getWindow().getDecorView(), name);
    }

    private static void draw(View root, String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/preview-" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
