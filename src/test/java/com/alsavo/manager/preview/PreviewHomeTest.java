package com.alsavo.manager.preview;

import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;

import com.alsavo.app.comment.input.DDCreateCommentActivity;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.v2.bean.DDCommentTotal;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.preview.common.PreviewPageConfig;
import com.alsavo.manager.preview.utils.DatabaseUtils;
import com.alsavo.manager.preview.utils.PreviewConfigReader;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;

import java.io.File;

import server.LocalServer;
import server.MemberHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewHomeTest {
    private PreviewHomeActivity home;

    @Before
    public void setUp() throws Exception {
        PreviewTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://preview");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(PreviewHomeActivity.class.getName(), started.getComponent().getClassName());
        home = Robolectric.buildActivity(PreviewHomeActivity.class, started).setup().get();
        waitFor(() -> shown() instanceof PreviewPagesFragment);
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** The preview loads the app's config from the server and lists its pages in five groups. */
    @Test
    public void loadsAppConfigAndListsPages() {
        assertTrue(PreviewConfigUtil.getPagesList().size() >= 8); // core.json's pages and those of the other parts
        assertTrue(((PreviewPageConfig) PreviewConfigUtil.getModuleConfig("101")).isFirstPage());
        android.support.v7.widget.RecyclerView list = shown().getView().findViewById(R.id.pages_list);
        assertTrue(list.getAdapter().getItemCount() >= 5);
    }

    /** Tapping a page of the list previews that page; the floating menu brings the list back. */
    @Test
    public void tapOnPagePreviewsIt() throws Exception {
        PreviewPagesFragment pages = (PreviewPagesFragment) shown();
        pages.onChildItemClick(1, 0, PreviewConfigUtil.getModuleConfig("102"), null);
        waitFor(() -> !(shown() instanceof PreviewPagesFragment));
        assertTrue(shown().getArguments().getBoolean("__isHomePage__"));

        // a two-finger tap on the page opens the floating menu; its page list entry goes back to the list
        home.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
        home.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_UP));
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_pages).performClick();
        waitFor(() -> shown() instanceof PreviewPagesFragment);
    }

    private static MotionEvent twoFingers(int action) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 50 * i;
            coords[i].y = 200;
        }
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A detail page whose content can't be loaded leaves no loading cover over the preview. */
    @Test
    public void failedDetailLoadHidesCover() throws Exception {
        home.updatePreviewPage("104");
        android.view.View cover = home.findViewById(R.id.loading_cover);
        assertEquals(android.view.View.VISIBLE, cover.getVisibility());
        waitFor(() -> cover.getVisibility() != android.view.View.VISIBLE);
    }

    /** The welcome page of the launcher group previews the app's splash on the app's downloaded welcome picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewsWelcomePage() throws Exception {
        assertTrue(PreviewConfigUtil.isPreviewWelcome());
        File pic = PreviewConfigReader.getPreviewResFile(false, "welcome_bg.png");
        waitFor(() -> pic.length() == LocalServer.FILES.get("preview_files/res/welcome_bg.png").length);
        PreviewPagesFragment pages = (PreviewPagesFragment) shown();
        pages.onChildItemClick(4, 0, new PreviewPageConfig("welcome", "启动页"), null);
        waitFor(() -> shown() instanceof PreviewWelcomeFragment);
        assertNotSame(pages, shown());
        ViewGroup root = (ViewGroup) shown().getView();
        View welcome = root.getChildAt(root.getChildCount() - 1);
        waitFor(() -> welcome.getBackground() != null);
        // the stand-in's picture, as Glide decodes it (RGB 565)
        assertEquals(0x2E7D32 & 0xF8FCF8, ((BitmapDrawable) welcome.getBackground()).getBitmap().getPixel(0, 0) & 0xF8FCF8);
        assertTrue(welcome.getWidth() > 0 && welcome.getHeight() > 0);
    }

    /** The guide of the launcher group shows a picture on each of its pages (the app's guide_N); a tap on the last leaves it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewsGuidePages() throws Exception {
        File last = PreviewConfigReader.getPreviewResFile(false, "guide_2.png");
        waitFor(() -> last.exists() && new File(last.getParent(), "guide_1.png").exists());
        ((PreviewPagesFragment) shown()).onChildItemClick(4, 1, new PreviewPageConfig("guide", "引导页"), null);
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(Class.forName(home.getPackageManager().resolveActivity(started, 0).activityInfo.name)
                .asSubclass(Activity.class), started).setup().get();
        ViewGroup pager = guide.findViewById(com.alsavo.baseui.R.id.viewpager);
        assertEquals(2, pager.getChildCount());
        View tapped = null;
        for (int i = 0; i < 2; i++) {
            ImageView image = pager.getChildAt(i).findViewById(com.alsavo.baseui.R.id.guide_pager_img);
            waitFor(() -> image.getDrawable() != null && image.getHeight() > 0);
            if (image.hasOnClickListeners()) tapped = image; // the last page's picture only
        }
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
        tapped.performClick();
        assertTrue(guide.isFinishing());
    }

    /** Page search lists the matching common and detail pages under their headers; a tap on one previews it. */
    @Test
    public void searchesPagesByName() throws Exception {
        final PreviewSearchActivity search = Robolectric.buildActivity(PreviewSearchActivity.class).setup().get();
        search.goToResultByTip("资讯");
        waitFor(() -> search.findViewById(R.id.result_list) != null);
        android.support.v7.widget.RecyclerView result = search.findViewById(R.id.result_list);
        assertEquals(4, result.getAdapter().getItemCount());
        // nothing covers the results: a tap on a page previews it
        waitFor(() -> result.getChildCount() == 4);
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        com.alsavo.manager.main.MgrTestSupport.tap(result.getChildAt(1));
        assertEquals(PreviewHomeActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page search, turned while it shows its results, shows them alone: no new history page lies over them. */
    @Test
    public void turnedSearchShowsItsResultsAlone() throws Exception {
        org.robolectric.android.controller.ActivityController<PreviewSearchActivity> turned =
                Robolectric.buildActivity(PreviewSearchActivity.class).setup();
        turned.get().goToResultByTip("资讯");
        waitFor(() -> turned.get().findViewById(R.id.result_list) != null);
        turned.recreate();
        waitFor(() -> turned.get().findViewById(R.id.result_list) != null);
        int pages = 0;
        for (Fragment page : turned.get().getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.content_container) {
                assertTrue(String.valueOf(page), page instanceof PreviewPagesSearchResult);
                pages++;
            }
        }
        assertEquals(1, pages);
    }

    /** A page found by the page search opens in a new preview home and stays on screen once its app config is loaded. */
    @Test
    public void searchedPageStaysOnceConfigLoads() throws Exception {
        final PreviewSearchActivity search = Robolectric.buildActivity(PreviewSearchActivity.class).setup().visible().get();
        search.goToResultByTip("资讯");
        waitFor(() -> search.findViewById(R.id.result_list) != null);
        android.support.v7.widget.RecyclerView result = search.findViewById(R.id.result_list);
        waitFor(() -> result.getChildCount() == 4);
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        com.alsavo.manager.main.MgrTestSupport.tap(result.getChildAt(1));
        int loaded = configLoads();
        PreviewHomeActivity opened = Robolectric.buildActivity(PreviewHomeActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> configLoads() > loaded); // the opened preview loads the app config again
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = opened.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(String.valueOf(page), page != null && !(page instanceof PreviewPagesFragment) && page.getView().isShown());
        assertEquals(View.GONE, opened.findViewById(R.id.loading_layout).getVisibility());
    }

    private static int configLoads() {
        int n = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("config_load_succ".equals(sent.getAction())) n++;
        }
        return n;
    }

    /**
     * The page list's search button opens the page search; a word typed in its box shows whole in the box, and 搜索 finds its
     * pages under the tip “资讯”的搜索结果.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchBoxShowsTheTypedWord() throws Exception {
        com.alsavo.manager.main.MgrTestSupport.tap(home.findViewById(1000)); // the list's search button (its menu id)
        PreviewSearchActivity search = Robolectric.buildActivity(PreviewSearchActivity.class,
                com.alsavo.manager.main.MgrTestSupport.nextActivity(home)).setup().get();
        EditText box = search.findViewById(R.id.et_keyword);
        com.alsavo.manager.main.MgrTestSupport.tap(box);
        box.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("资讯", 1); // as the keyboard types
        View frame = (View) box.getParent();
        assertTrue(box.getHeight() <= frame.getHeight() && box.getLayout().getHeight() <= box.getHeight() - box.getTotalPaddingTop() - box.getTotalPaddingBottom());
        View screen = search.getWindow().getDecorView();
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(search, "preview-search-box.png");
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        com.alsavo.manager.main.MgrTestSupport.tap(com.alsavo.manager.main.MgrTestSupport.find(screen, "搜索"));
        waitFor(() -> search.findViewById(R.id.result_list) != null && search.findViewById(R.id.result_list).getHeight() > 0);
        View tip = com.alsavo.manager.main.MgrTestSupport.find(screen, "“资讯”的搜索结果"); // heads the found pages
        assertTrue(tip.isShown() && tip.getBottom() <= search.findViewById(R.id.result_list).getTop());
    }

    /** A test member logs into the previewed app, is kept for the member list and is the member API's member. */
    @Test
    public void memberLogsInAndIsStored() throws Exception {
        MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("tester1");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_commit).performClick();
        waitFor(() -> !DatabaseUtils.getMemberList().isEmpty());
        assertEquals("1001", DatabaseUtils.getMemberList().get(0).getId());
        assertTrue(login.isFinishing());
        // the member API knows the preview's member and has it logged in
        assertEquals("1001", MemberHandler.current.currentId);
        String friends = new String(new java.net.URL(LocalServer.baseUrl() + "member/friendships/friends/").openStream().readAllBytes(), "UTF-8");
        assertTrue(friends, friends.contains("小明"));
    }

    /** A comment posted in the previewed app is the logged-in member's, dated when it was posted. */
    @Test
    public void commentIsTheLoggedInMembers() throws Exception {
        MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("tester2");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_commit).performClick();
        waitFor(login::isFinishing);
        DDCreateCommentActivity input = Robolectric.buildActivity(DDCreateCommentActivity.class,
                new Intent(home, DDCreateCommentActivity.class).putExtra("data_id", "n9")).setup().get();
        ((EditText) input.findViewById(com.alsavo.app.R.id.comment_edit)).setText("不错");
        input.findViewById(com.alsavo.app.R.id.comment_send).performClick();
        waitFor(input::isFinishing);
        DDCommentTotal[] total = new DDCommentTotal[1];
        DDContentsRest.getCmpComments("n9", 1, 20, new ObjectRCB<DDCommentTotal>() {
            @Override
            public void onSuccess(DDCommentTotal t) {
                total[0] = t;
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        waitFor(() -> total[0] != null);
        assertEquals("测试会员2", total[0].data.get(0).replyer.getNick_name());
        assertTrue(Math.abs(com.alsavo.base.utils.DDUtil.coverIso8601ToLong(total[0].data.get(0).submit_date) - System.currentTimeMillis()) < 60000); // as the app reads it
    }

    /** The older dialog menu lists the common pages; a tap previews that page in the preview home. */
    @Test
    public void dialogMenuOpensCommonPage() throws Exception {
        PreviewDialogActivity dialog = Robolectric.buildActivity(PreviewDialogActivity.class).setup().get();
        dialog.findViewById(R.id.btn_normal_pages).performClick();
        waitFor(() -> dialog.findViewById(R.id.btn_listui) != null);
        android.widget.Button first = dialog.findViewById(R.id.btn_listui);
        assertEquals("资讯", first.getText().toString());
        first.performClick();
        waitFor(() -> !(shown() instanceof PreviewPagesFragment));
        assertTrue(shown().getArguments().getBoolean("__isHomePage__"));
    }
}
