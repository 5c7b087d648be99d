package com.alsavo.app.mcbase;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.alsavo.app.component.member.MemberFormPageTest;
import com.alsavo.app.mc4.DDPageSeekhelp4;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.container.DDPageContainer;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.preview.PreviewHomeActivity;
import com.alsavo.manager.preview.PreviewPagesFragment;
import com.alsavo.view.DDPage;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.LocalServer;
import server.SeekhelpHandler;

@RunWith(RobolectricTestRunner.class)
public class SeekhelpModuleTest {

    /**
     * Fresh for each test; its topics map, with each topic's praisedBy and comments, is what tests
     * read to see what the server stored.
     */
    private SeekhelpHandler server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
        server = new SeekhelpHandler();
        LocalServer.register("", server);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Walks the class and then each superclass until one declares the field, which is made
     * accessible and read; NoSuchFieldException if none does.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Sends form as the request body to the path under the local server's base URL and asserts a
     * 200 answer, so a failed setup post stops the test here rather than at a later await.
     */
    private static void post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(LocalServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /**
     * ui picks the module type: seekhelp2 gives an mc2 SeekhelpFragment and seekhelp4 an mc4 one,
     * as the tests assert. commitNow adds the fragment at once so getPage can be read right after;
     * seekhelp4 is opened with a null sectionId.
     */
    private DDPageContainer openModule(String ui, String sectionId) {
        DDModule module = new DDModule();
        module.ui = ui;
        module.uiType = "";
        module.name = "微求助";
        module.sectionId = sectionId;
        Fragment fragment = DDController.getModuleFragment(host, module, false, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (DDPageContainer) fragment;
    }

    /**
     * The seekhelp2 module lists its section's topics; a tap on a topic opens its detail screen, which shows the topic
     * (author and time, text, pictures, who praised it) and its comments in their members' names; 赞 praises it once,
     * and the screen answers back with the changed topic.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp-mdpi")
    public void seekhelp2ListsTheSectionAndATapOpensTheTopicsDetail() throws Exception {
        // Logged in before the module opens, so praising and the comment posted below have a
        // member id.
        com.alsavo.member.MemberPagesTest.logInTester();
        DDPageContainer module = openModule("seekhelp2", "1");
        assertTrue(module instanceof com.alsavo.app.mc2.SeekhelpFragment);
        ListViewLayout list = (ListViewLayout) field(module.getPage(), "currentList");
        await(() -> list.getListView().getMyAdapter().getCount() == 8);

        SeekhelpDetailBean topic = (SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(0);
        View row = list.getListView().getMyAdapter().getView(0, null, list.getListView());
        // The Intent this tap starts is reused below to build the detail screen.
        row.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("/seekhelpdetail", started.getData().getPath());
        assertEquals(SeekhelpDetailActivity.class.getName(),
                started.resolveActivity(host.getPackageManager()).getClassName());

        String member = com.alsavo.baseui.user.DDMemberManager.getMemberId();
        // The comment is put on the server before the detail is built, so the detail's first load
        // shows exactly one comment.
        post("seekhelp/comment/create", "contentId=" + topic.id + "&content=" + java.net.URLEncoder.encode("我知道一家", "UTF-8") + "&memberId=" + member);
        SeekhelpDetailActivity detail = Robolectric.buildActivity(SeekhelpDetailActivity.class, started).setup().get();
        SeekhelpBaseDetail fragment = (SeekhelpBaseDetail) detail.getSupportFragmentManager().findFragmentById(R.id.detail_container);
        ListViewLayout comments = (ListViewLayout) field(fragment, "seekhelp_comment");
        await(() -> comments.getListView().getMyAdapter().getCount() == 1);
        assertEquals(topic.id, ((SeekhelpDetailBean) field(fragment, "detailContent")).id);
        java.util.List<String> texts = com.alsavo.manager.main.MgrTestSupport.texts(detail);
        assertTrue(texts.contains(topic.memberName) && texts.contains(topic.content));
        java.util.List<String> comment = com.alsavo.manager.main.MgrTestSupport.texts(
                comments.getListView().getMyAdapter().getView(0, null, comments.getListView()));
        assertTrue(comment.contains(com.alsavo.baseui.user.DDMemberManager.getMember().getShowName()));
        // One of the row's texts must read as a date and time: four-digit year, two-digit month
        // and day, then hours and minutes.
        assertTrue(comment.stream().anyMatch(t -> t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")));
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.sk_detail_pics)).getChildCount());
        // a tap on a picture opens it in the picture viewer, fitted to the page's width and centred
        ((android.view.ViewGroup) detail.findViewById(R.id.sk_detail_pics)).getChildAt(0).performClick();
        // The viewer is built from the Intent the picture's tap started.
        Activity viewer = Robolectric.buildActivity(com.alsavo.baseui.plugins.ImagePagerGlideActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        android.widget.ImageView picture = viewer.findViewById(R.id.iv_picture_imageview);
        await(() -> picture.getDrawable() != null && picture.getHeight() > 0);
        // The drawable's bounds mapped through the image matrix give where the picture lands in
        // the view: its width must equal the view's and its vertical centre the view's half
        // height, each within one pixel.
        android.graphics.RectF shown = new android.graphics.RectF(picture.getDrawable().getBounds());
        picture.getImageMatrix().mapRect(shown);
        assertEquals(viewer.findViewById(R.id.pager_view).getHeight(), picture.getHeight());
        assertEquals(picture.getWidth(), shown.width(), 1);
        assertEquals(picture.getHeight() / 2f, shown.centerY(), 1);
        MemberFormPageTest.snapshot(viewer, "seekhelp_picture.png");
        // 更多's rows (DDAlert.showListMenu) are a finger's height, their words clear of the dialog's edge
        tap(detail.getWindow().getDecorView().findViewById(1000));
        // The tap on view id 1000 opens the list menu; the latest dialog is that menu.
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View share = com.alsavo.manager.main.MgrTestSupport.find(more.getWindow().getDecorView(), "分享");
        int[] at = new int[2];
        share.getLocationInWindow(at);
        // at[0] > 0 keeps the word off the window's left edge, and the row holding it must be at
        // least 48 dp tall: 48 px at this test's mdpi density of 1.
        assertTrue(at[0] > 0 && ((View) share.getParent()).getHeight() >= 48 * share.getResources().getDisplayMetrics().density);
        more.dismiss();

        detail.findViewById(R.id.ll_btn_praise).performClick();
        // Both the server's praisedBy and the fragment's detailContent.jointNum must change before
        // going on; praisedBy must then hold exactly one member, so the praise went once.
        await(() -> server.topics.get(topic.id).praisedBy.contains(member)
                && ((SeekhelpDetailBean) field(fragment, "detailContent")).jointNum == 1);
        assertEquals(1, server.topics.get(topic.id).praisedBy.size());
        // the praise mark beside its 已赞 is one plain shape, no second word
        android.graphics.Bitmap mark = ((android.graphics.drawable.BitmapDrawable) detail.findViewById(R.id.sk_detail_praise_icon).getBackground()).getBitmap();
        // Every pixel must equal the top-left one, so the mark is a single flat colour.
        for (int x = 0; x < mark.getWidth(); x++) for (int y = 0; y < mark.getHeight(); y++) assertEquals(mark.getPixel(0, 0), mark.getPixel(x, y));
        android.view.ViewGroup praise = (android.view.ViewGroup) detail.findViewById(R.id.sk_praise_list);
        // The praise list's second child holds one entry, for the one member who praised.
        assertEquals(1, ((android.view.ViewGroup) praise.getChildAt(1)).getChildCount());
        settle(detail);
        assertEquals(0, comments.getListView().getChildAt(0).getHeight()); // the pull-to-refresh header, hidden once loaded
        MemberFormPageTest.snapshot(detail, "seekhelp_detail.png");

        // Back must finish the detail with INTENT_DETAIL as result code and the changed topic,
        // jointNum 1, under seekhelp_data.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        assertEquals(SeekhelpHelper.INTENT_DETAIL, shadowOf(detail).getResultCode());
        assertEquals(1, ((SeekhelpDetailBean) shadowOf(detail).getResultIntent().getSerializableExtra("seekhelp_data")).jointNum);
    }

    /** 赞 on a comment of a topic's detail praises that comment only: the topic the screen answers back stays unpraised. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp-mdpi")
    public void praisingACommentLeavesTheTopicUnpraised() throws Exception {
        com.alsavo.member.MemberPagesTest.logInTester();
        ListViewLayout list = (ListViewLayout) field(openModule("seekhelp2", "1").getPage(), "currentList");
        await(() -> list.getListView().getMyAdapter().getCount() == 8);
        SeekhelpDetailBean topic = (SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(0);
        String member = com.alsavo.baseui.user.DDMemberManager.getMemberId();
        // The topic gets one comment on the server before its detail opens, so the comment list
        // has one row to praise.
        post("seekhelp/comment/create", "contentId=" + topic.id + "&content=" + java.net.URLEncoder.encode("我知道一家", "UTF-8") + "&memberId=" + member);
        tap(com.alsavo.manager.main.MgrTestSupport.find(list, topic.content));
        // The detail is built from the Intent the tap on the topic's text started.
        SeekhelpDetailActivity detail = Robolectric.buildActivity(SeekhelpDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListViewLayout comments = (ListViewLayout) field(detail.getSupportFragmentManager().findFragmentById(R.id.detail_container), "seekhelp_comment");
        await(() -> comments.getListView().getMyAdapter().getCount() == 1);
        settle(detail);
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        tap(comments.findViewById(R.id.sk_comment_praise));
        // Waits until the comment's praisedBy holds the member while no request recorded by
        // AppTestSupport.sent contains seekhelp/joint, the path looked for here as a topic praise.
        await(() -> server.topics.get(topic.id).comments.get(0).praisedBy.contains(member)
                && com.alsavo.app.AppTestSupport.sent().stream().noneMatch(r -> r.toString().contains("seekhelp/joint")));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SeekhelpDetailBean answered = (SeekhelpDetailBean) shadowOf(detail).getResultIntent().getSerializableExtra("seekhelp_data");
        // The topic handed back must be neither marked praised (is_joint) nor counted (jointNum
        // 0).
        assertTrue(!answered.is_joint && answered.jointNum == 0);
    }

    /** A member praises a topic of the list; the user centre's row of its joints (UserPageMore) lists that topic. */
    @Test
    public void userCentreListsTheTopicsTheMemberPraised() throws Exception {
        com.alsavo.member.MemberPagesTest.logInTester();
        DDPageContainer module = openModule("seekhelp2", "1");
        ListViewLayout list = (ListViewLayout) field(module.getPage(), "currentList");
        await(() -> list.getListView().getMyAdapter().getCount() == 8);
        SeekhelpDetailBean topic = (SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(0);
        // The praise tap goes to the row's sk_praise_num, taken from the member module's
        // resources.
        list.getListView().getMyAdapter().getView(0, null, list.getListView()).findViewById(com.alsavo.member.R.id.sk_praise_num).performClick();
        await(() -> server.topics.get(topic.id).praisedBy.contains(com.alsavo.baseui.user.DDMemberManager.getMemberId()));

        Activity centre = com.alsavo.member.MemberPagesTest.open("alsavo://usercenter/home");
        // clickText must find and click the row labelled seekhelp_menu_my_joint; start then gives
        // the UserPageMore it opened.
        assertTrue(com.alsavo.manager.main.MgrTestSupport.clickText(centre.getWindow().getDecorView(), centre.getString(com.alsavo.member.R.string.seekhelp_menu_my_joint)));
        Activity more = com.alsavo.member.MemberPagesTest.start(centre);
        assertTrue(more instanceof com.alsavo.member.UserPageMore);
        await(() -> com.alsavo.manager.main.MgrTestSupport.texts(more).stream().anyMatch(t -> t.contains(topic.content)));
    }

    /** The user centre's seek-help and 我的评论 rows (UserPageMore) list the member's topic and its comment. */
    @Test
    public void userCentreListsTheMembersTopicsAndComments() throws Exception {
        com.alsavo.member.MemberPagesTest.logInTester();
        // Topic 106 is in the handler's data; this comment is what the 我的评论 row must list.
        post("seekhelp/comment/create", "contentId=106&content=" + java.net.URLEncoder.encode("东门口有一家", "UTF-8")
                + "&memberId=" + com.alsavo.baseui.user.DDMemberManager.getMemberId());
        Activity centre = com.alsavo.member.MemberPagesTest.open("alsavo://usercenter/home");
        // Each pair is a user-centre row's label and a text the page it opens must show: the
        // member's topic for the seek-help row, the comment just posted for 我的评论.
        String[][] rows = {{centre.getString(com.alsavo.member.R.string.usercenter_menu_seekhelp), "出一辆婴儿推车,八成新"},
                {centre.getString(com.alsavo.member.R.string.seekhelp_menu_my_comment), "东门口有一家"}};
        for (String[] row : rows) {
            assertTrue(com.alsavo.manager.main.MgrTestSupport.clickText(centre.getWindow().getDecorView(), row[0]));
            Activity more = com.alsavo.member.MemberPagesTest.start(centre);
            await(() -> com.alsavo.manager.main.MgrTestSupport.texts(more).contains(row[1]));
        }
    }

    /** With more than a page of the member's comments, 我的评论 (UserPageMore) loads the next page, not the first again. */
    @Test
    public void userCentreLoadsTheNextPageOfComments() throws Exception {
        com.alsavo.member.MemberPagesTest.logInTester();
        // 21 comments: a first page of 20 and one left for the next page.
        for (int i = 0; i < 21; i++) {
            post("seekhelp/comment/create", "contentId=106&content=c" + i + "&memberId=" + com.alsavo.baseui.user.DDMemberManager.getMemberId());
        }
        Activity centre = com.alsavo.member.MemberPagesTest.open("alsavo://usercenter/home");
        assertTrue(com.alsavo.manager.main.MgrTestSupport.clickText(centre.getWindow().getDecorView(), centre.getString(com.alsavo.member.R.string.seekhelp_menu_my_comment)));
        ListViewLayout list = (ListViewLayout) field(com.alsavo.member.MemberPagesTest.start(centre), "sk_page_list");
        await(() -> list.getListView().getMyAdapter().getCount() == 20);
        // earlier holds the DDHttp requests seen before the load; the await below needs the list
        // past 20 and every request then seen to be among them.
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent(com.alsavo.base.http.DDHttp.class);
        list.onLoadMore();
        await(() -> list.getListView().getMyAdapter().getCount() > 20 && earlier.containsAll(com.alsavo.app.AppTestSupport.sent(com.alsavo.base.http.DDHttp.class)));
        // HashSet.add returns false on a repeated id, so a next page that repeated the first would
        // fail here: 20 + 20 rows with duplicates instead of 20 + 1 distinct ones.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (int i = 0; i < list.getListView().getMyAdapter().getCount(); i++) {
            assertTrue(ids.add(((com.alsavo.commons.bean.SeekhelpPageListDetail) list.getListView().getMyAdapter().getItem(i)).id));
        }
    }

    /** The seekhelp4 module shows a tab for all sections and one per section; the first lists every topic. */
    @Test
    public void seekhelp4ShowsATabPerSection() throws Exception {
        DDPageContainer module = openModule("seekhelp4", null);
        assertTrue(module instanceof com.alsavo.app.mc4.SeekhelpFragment);
        DDPageSeekhelp4 page = (DDPageSeekhelp4) module.getPage();
        DDPagerTabStrip tabs = (DDPagerTabStrip) field(page, "columnTab");
        await(() -> tabs.getVisibility() == View.VISIBLE && field(page, "listViews") != null);
        java.util.List<?> lists = (java.util.List<?>) field(page, "listViews");
        // Three lists: the all-sections tab and one for each of the two sections.
        assertEquals(3, lists.size());
        ListViewLayout first = (ListViewLayout) lists.get(0);
        // The all-sections tab lists every topic: 10, the 8 of section 1 plus the 2 of the second
        // section that the preview tests list.
        await(() -> first.getListView().getMyAdapter().getCount() == 10);
    }

    /** The previewed app's seek-help pages (stubs/server/preview/seekhelp.json) open from the preview's page list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewPagesOpenTheSeekhelpModules() throws Exception {
        PreviewHomeActivity home = openPreview();
        // A comment on topic 106 before the pages load; the section tab below expects 106 first
        // until it is re-sorted by new topic, which puts 107 first.
        post("seekhelp/comment/create", "contentId=106&content=" + java.net.URLEncoder.encode("东门口", "UTF-8") + "&memberId=3002");
        DDPage page2 = show260(home);
        MemberFormPageTest.snapshot(home, "preview_seekhelp2.png");
        // the section's name reads on the header's picture
        View headerBg = (View) field(page2, "sk_main_header_bg");
        // The header background is drawn into a bitmap the size of the view, and its centre pixel
        // is the colour the section's name is read against.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(headerBg.getWidth(), headerBg.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        headerBg.draw(new android.graphics.Canvas(shot));
        // The sampled pixel is made opaque with | 0xFF000000 because ColorUtils.calculateContrast
        // rejects a translucent background; the name must contrast above 3 : 1.
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(((android.widget.TextView) field(page2, "sk_header_name")).getCurrentTextColor(),
                shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2) | 0xFF000000) > 3);
        // the title bar holds the page's menus
        View bar = ((com.alsavo.view.DDView) field(page2, "mViewCmpActionBar")).getView();
        // Of the bar's views, 1000 opens the list menu and 1002 the new-topic form in the other
        // tests; here both must exist.
        assertTrue(bar.findViewById(1000) != null && bar.findViewById(1002) != null);
        // 我的: a guest signs in first, a member opens the member's page
        com.alsavo.baseui.user.DDMemberManager.clearAll();
        bar.findViewById(1003).performClick();
        assertEquals("/login", shadowOf(home).getNextStartedActivity().getData().getPath());
        com.alsavo.member.MemberPagesTest.logInTester();
        bar.findViewById(1003).performClick();
        assertEquals("/seekhelphome", shadowOf(home).getNextStartedActivity().getData().getPath());

        DDPageSeekhelp4 page = openSeekhelp4(home);
        java.util.List<?> lists = (java.util.List<?>) field(page, "listViews");
        MemberFormPageTest.snapshot(home, "preview_seekhelp4.png");
        // a row's section label (二手交易 ❭) on 全部版块 shows that section's tab
        tap(com.alsavo.manager.main.MgrTestSupport.find(((View) lists.get(0)), "二手交易\t❭"));
        // The tap above matches the label's text exactly, tab character included; the pager must
        // then be on item 2, the second section's tab, listing its 2 topics.
        await(() -> ((ListViewLayout) lists.get(2)).getListView().getMyAdapter().getCount() == 2);
        assertEquals(2, ((android.support.v4.view.ViewPager) field(page, "pagerView")).getCurrentItem());
        // the section tabs show below the title bar; a tap on one lists its section
        DDPagerTabStrip tabs = (DDPagerTabStrip) field(page, "columnTab");
        int[] at = new int[2], barAt = new int[2];
        tabs.getLocationInWindow(at);
        View bar4 = ((com.alsavo.view.DDView) field(page, "mViewCmpActionBar")).getView();
        bar4.getLocationInWindow(barAt);
        // The tab strip's top must be at or below the title bar's bottom edge, both in window
        // coordinates.
        assertTrue(at[1] >= barAt[1] + bar4.getHeight());
        tabs.getTabAt(1).performClick();
        android.widget.Adapter section = ((ListViewLayout) lists.get(1)).getListView().getMyAdapter();
        // Tab 1's section lists 8 topics with 106 first; the title's menu with menu_newtopic then
        // re-sorts it to put 107 first.
        await(() -> section.getCount() == 8 && "106".equals(((SeekhelpDetailBean) section.getItem(0)).id));
        ((View) field(page, "titleView")).performClick();
        ((View) field(page, "menu_newtopic")).performClick();
        await(() -> section.getCount() == 8 && "107".equals(((SeekhelpDetailBean) section.getItem(0)).id));
    }

    /**
     * Page 260's list, dragged up past its section header, shows the title with its drop-down in the bar; the drop-down
     * lists newest topic first, then newest reply first again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void previewSeekhelp2ScrolledShowsTheTitlesDropDownThatSortsTheList() throws Exception {
        PreviewHomeActivity home = openPreview();
        post("seekhelp/comment/create", "contentId=106&content=" + java.net.URLEncoder.encode("东门口", "UTF-8") + "&memberId=3002");
        DDPage page = show260(home);
        ListViewLayout list = (ListViewLayout) field(page, "currentList");
        android.widget.TextView title = (android.widget.TextView) field(page, "titleView");
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("106", ((SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(0)).id);
        // Each pair is a sort menu item and the topic id it must bring first: menu_newtopic puts
        // 107 first, then menu_newreply puts back 106, which holds the newest reply from the post
        // above.
        for (String[] sort : new String[][] {{"menu_newtopic", "107"}, {"menu_newreply", "106"}}) {
            // Each round drags the list up 300 dp again before the title is checked and tapped.
            dragUp(list.getListView(), 300);
            assertTrue(title.getVisibility() == View.VISIBLE && title.getWidth() > 0 && title.getText().toString().equals("生活求助"));
            title.performClick();
            assertTrue(((android.widget.PopupWindow) field(page, "menuSwitchPop")).isShowing());
            ((View) field(page, sort[0])).performClick();
            await(() -> list.getListView().getMyAdapter().getCount() == 8
                    && sort[1].equals(((SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(0)).id));
        }
    }

    /** On page 260 a tap on a topic's poster (小李) opens the poster's page, which shows its name and its topic with a thumbnail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void previewSeekhelp2PostersNameOpensThePostersPage() throws Exception {
        PreviewHomeActivity home = openPreview();
        com.alsavo.member.MemberPagesTest.logInTester();
        show260(home);
        // Earlier starts are cleared so the activity taken next is the one the tap on 小李 opens.
        shadowOf(home).clearNextStartedActivities();
        tap(com.alsavo.manager.main.MgrTestSupport.find(home.getWindow().getDecorView(), "小李"));
        Activity poster = com.alsavo.member.MemberPagesTest.start(home);
        assertTrue(poster instanceof com.alsavo.member.UserPageHome);
        await(() -> com.alsavo.manager.main.MgrTestSupport.texts(poster).contains("小李"));
        View picture = poster.findViewById(R.id.mypage_image); // its topic's row shows the first picture as a thumbnail
        await(() -> picture.isShown() && picture.getHeight() > 0);
        // The thumbnail must be square and narrower than a third of the window: at 360 dp xhdpi
        // the window is 720 px wide, so under 240 px.
        assertTrue(picture.getWidth() == picture.getHeight() && picture.getWidth() * 3 < poster.getWindow().getDecorView().getWidth());
    }

    /**
     * Page 260's page config lets it switch sections: the bar's section menu lists them; its own 生活求助 stays on the page,
     * 二手交易 opens that section's topics, where a topic posted is first in the list at once.
     */
    @Test
    public void previewSeekhelp2SectionMenuOpensAnotherSection() throws Exception {
        PreviewHomeActivity home = openPreview();
        com.alsavo.member.MemberPagesTest.logInTester();
        DDPage page = show260(home);
        android.widget.ListView sections = (android.widget.ListView) field(page, "section_list");
        // The section menu's two rows must load before the bar's 1001 is tapped.
        await(() -> sections.getAdapter().getCount() == 2);
        android.app.Dialog menu = (android.app.Dialog) field(page, "sectionMenu");
        shadowOf(home).clearNextStartedActivities();
        // Row 0 is the current section and row 1 the other; the menu is opened afresh for each,
        // and only row 1 may start an activity.
        for (int row = 0; row < 2; row++) {
            tap(((com.alsavo.view.DDView) field(page, "mViewCmpActionBar")).getView().findViewById(1001));
            assertTrue(menu.isShowing());
            assertTrue(com.alsavo.manager.main.MgrTestSupport.texts(menu.getWindow().getDecorView()).contains("二手交易"));
            // the menu spans the screen: the current section's ✓ and the other's topic count show whole
            android.graphics.Rect shown = new android.graphics.Rect();
            for (View mark : new View[] {sections.getChildAt(0).findViewById(R.id.sk_item_select), sections.getChildAt(1).findViewById(R.id.sk_item_count)}) {
                // getGlobalVisibleRect must succeed with the visible width equal to the view's
                // width, so neither mark is cut at the sides.
                assertTrue(mark.getGlobalVisibleRect(shown) && shown.width() == mark.getWidth());
            }
            tap(sections.getChildAt(row));
            assertTrue(!menu.isShowing());
            if (row == 0) {
                assertEquals(null, shadowOf(home).getNextStartedActivity());
            }
        }
        // Built from the Intent row 1 started, a SeekhelpSectionActivity for the other section.
        com.alsavo.app.mc2.SeekhelpSectionActivity other = Robolectric.buildActivity(com.alsavo.app.mc2.SeekhelpSectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> com.alsavo.manager.main.MgrTestSupport.texts(other).contains("出一台九成新的洗衣机"));
        assertTrue(com.alsavo.manager.main.MgrTestSupport.texts(other).contains("二手交易") && other.findViewById(1001) != null);
        // publish runs on that screen's current page, and the form's title must name that section.
        publish(other, (DDPage) field(other, "currentPage"), "发帖 · 二手交易");
    }

    /**
     * In the preview, 261's first tab (全部版块) has no section: its 发帖 form lists the sections to choose; the topic is
     * posted in the one chosen and listed on its tab.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewSeekhelp4PublishesInTheChosenSection() throws Exception {
        PreviewHomeActivity home = openPreview();
        com.alsavo.member.MemberPagesTest.logInTester();
        DDPageSeekhelp4 page = openSeekhelp4(home);
        java.util.List<?> lists = (java.util.List<?>) field(page, "listViews");
        // View id 1002 on the bar opens the new-topic form.
        tap(((com.alsavo.view.DDView) field(page, "mViewCmpActionBar")).getView().findViewById(1002));
        Intent started = shadowOf(home).getNextStartedActivity();
        // The form is built from a copy of the started Intent, and started itself is later passed
        // to receiveResult.
        SeekhelpPublishActivity form = Robolectric.buildActivity(SeekhelpPublishActivity.class, new Intent(started)).setup().get();
        // The section choice is the second child of the input's parent; its two rows are awaited
        // before the form's texts are read.
        android.view.ViewGroup choice = (android.view.ViewGroup) ((android.view.ViewGroup) form.findViewById(R.id.comment_edit_input).getParent()).getChildAt(1);
        await(() -> choice.getChildCount() == 2);
        assertEquals(java.util.Arrays.asList("发帖", "生活求助", "二手交易"), com.alsavo.manager.main.MgrTestSupport.texts(form));
        // Child 1 is the second section, the one tab 2 lists below.
        tap(choice.getChildAt(1));
        ((android.widget.EditText) form.findViewById(R.id.comment_edit_input)).setText("收一台旧自行车");
        settle(form);
        MemberFormPageTest.snapshot(form, "seekhelp_publish_choice.png");
        tap(form.findViewById(R.id.comment_submit));
        await(form::isFinishing);
        // receiveResult hands the form's result code and Intent to home as the answer to started.
        shadowOf(home).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        tap(((DDPagerTabStrip) field(page, "columnTab")).getTabAt(2));
        android.widget.Adapter section = ((ListViewLayout) lists.get(2)).getListView().getMyAdapter();
        // Tab 2's section had 2 topics; with the new one it has 3 and lists it first.
        await(() -> section.getCount() == 3 && "收一台旧自行车".equals(((SeekhelpDetailBean) section.getItem(0)).content));
    }

    /**
     * The app's seek-help page 260 (alsavo://gotomodule?module_id=260): its 发帖 opens the new-topic form (private path
     * seekhelppublish) for its section; the topic sent is posted in the member's name, and the page's list, reloaded on
     * the form's answer, shows it first.
     */
    @Test
    public void seekhelp2PublishesATopic() throws Exception {
        com.alsavo.member.MemberPagesTest.logInTester();
        // Opens page 260 by its module URI; start then gives the activity that URI opened.
        DDUriController.openUri(host, "alsavo://gotomodule?module_id=260");
        Activity app = com.alsavo.member.MemberPagesTest.start(host);
        // Waits for exactly one fragment whose page is set, since getPage is read right after.
        waitFor(() -> ((FragmentActivity) app).getSupportFragmentManager().getFragments().size() == 1
                && ((DDPageContainer) ((FragmentActivity) app).getSupportFragmentManager().getFragments().get(0)).getPage() != null);
        DDPage page = ((DDPageContainer) ((FragmentActivity) app).getSupportFragmentManager().getFragments().get(0)).getPage();
        await(() -> ((ListViewLayout) field(page, "currentList")).getListView().getMyAdapter().getCount() == 8);
        publish(app, page, "发帖 · 生活求助");
    }

    /** In the preview, page 260's 发帖 posts a topic as tester1, and the preview hands the form's answer on to the page. */
    @Test
    public void previewSeekhelp2PublishesATopic() throws Exception {
        PreviewHomeActivity home = openPreview();
        com.alsavo.member.MemberPagesTest.logInTester();
        publish(home, show260(home), "发帖 · 生活求助");
    }

    /** 发帖 on the page: the form sends a topic, and its answer to the page's screen reloads the list with it first. */
    private static void publish(Activity app, DDPage page, String title) throws Exception {
        // The count is taken before the form opens, so after the answer the list must hold one
        // more topic, the new one first.
        ListViewLayout list = (ListViewLayout) field(page, "currentList");
        int count = list.getListView().getMyAdapter().getCount();
        tap(((com.alsavo.view.DDView) field(page, "mViewCmpActionBar")).getView().findViewById(1002));
        // 1002 must start the new-topic form; the form is built from a copy so started stays the
        // Intent receiveResult answers.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SeekhelpPublishActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
        SeekhelpPublishActivity form = Robolectric.buildActivity(SeekhelpPublishActivity.class, new Intent(started)).setup().get();
        assertTrue(com.alsavo.manager.main.MgrTestSupport.texts(form).contains(title));
        ((android.widget.EditText) form.findViewById(R.id.comment_edit_input)).setText("谁家的猫走丢了?");
        tap(form.findViewById(R.id.comment_submit));
        await(form::isFinishing);
        // receiveResult delivers the form's result to app as the answer to started, which is what
        // reloads the page's list.
        shadowOf(app).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        await(() -> list.getListView().getMyAdapter().getCount() == count + 1
                && "谁家的猫走丢了?".equals(((SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(0)).content));
        // The new topic must carry the logged-in member's show name.
        assertEquals(com.alsavo.baseui.user.DDMemberManager.getMember().getShowName(),
                ((SeekhelpDetailBean) list.getListView().getMyAdapter().getItem(0)).memberName);
    }

    /** The preview, opened as the program does (ddmanager://preview), showing the previewed app's pages. */
    private PreviewHomeActivity openPreview() throws Exception {
        // READ_PHONE_STATE is granted before the preview opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DDUriController.openUri(host, "ddmanager://preview");
        PreviewHomeActivity home = Robolectric.buildActivity(PreviewHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(home) instanceof PreviewPagesFragment);
        return home;
    }

    /** Shows the previewed app's page 260 (seekhelp2 of section 1) with its eight topics. */
    private static DDPage show260(PreviewHomeActivity home) throws Exception {
        // updatePreviewPage swaps the content container's fragment; the wait ends once it is an
        // mc2 SeekhelpFragment with its page set.
        home.updatePreviewPage("260");
        waitFor(() -> shown(home) instanceof com.alsavo.app.mc2.SeekhelpFragment && ((DDPageContainer) shown(home)).getPage() != null);
        DDPage page = ((DDPageContainer) shown(home)).getPage();
        ListViewLayout list = (ListViewLayout) field(page, "currentList");
        await(() -> list.getListView().getMyAdapter().getCount() == 8);
        // settle lets the list's refresh header scroll back before callers measure or snapshot the
        // page.
        settle(home);
        return page;
    }

    /** A finger taps the view where it shows, in its own window. */
    /** Previews page 261 and waits for its three tabs and the first one's ten topics. */
    private static DDPageSeekhelp4 openSeekhelp4(PreviewHomeActivity home) throws Exception {
        // Page 261 is a seekhelp4 page: three lists, and 10 topics on the first once loaded.
        home.updatePreviewPage("261");
        waitFor(() -> shown(home) instanceof com.alsavo.app.mc4.SeekhelpFragment && ((DDPageContainer) shown(home)).getPage() != null);
        DDPageSeekhelp4 page = (DDPageSeekhelp4) ((DDPageContainer) shown(home)).getPage();
        await(() -> field(page, "listViews") != null && ((java.util.List<?>) field(page, "listViews")).size() == 3);
        await(() -> ((ListViewLayout) ((java.util.List<?>) field(page, "listViews")).get(0)).getListView().getMyAdapter().getCount() == 10);
        settle(home);
        return page;
    }

    private static void tap(View view) {
        com.alsavo.manager.main.MgrTestSupport.tap(view);
    }

    /** A finger drags the view's content up by dy dp. */
    private static void dragUp(View view, int dy) {
        // The drag starts at the view's middle, 90% down, and dy is turned into pixels: 300 dp at
        // xhdpi density 2 is 600 px.
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.9f, by = dy * view.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 20 ms apart each lift the finger by a twentieth of the distance, 30 px for
        // 600 px, and ACTION_UP lands at the full distance at 420 ms.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y - by * i / 20, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 420, android.view.MotionEvent.ACTION_UP, x, y - by, 0));
        // Idling the main looper runs whatever the drag posted before the caller checks the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets a list's header scroll back after its refresh: the host runs no frames, so one is drawn here. */
    private static void settle(Activity screen) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        View root = screen.getWindow().getDecorView();
        // createBitmap needs a laid-out decor view: a width or height of 0 throws.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The second idle runs what drawing the frame posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment shown(PreviewHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }
}
