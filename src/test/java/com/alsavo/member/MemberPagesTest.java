package com.alsavo.member;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.app.component.member.MemberFormPageTest;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.member.common.DDUpdateImagesActivity;
import com.alsavo.member.contact.UserBlacklistActivity;
import com.alsavo.member.contact.UserContactChoseActivity;
import com.alsavo.member.contact.UserGroupListActivity;
import com.alsavo.member.contact.UserOtherInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;

import server.AppModulesHandler;
import server.MemberHandler;

/** Member screens opened by the URIs the previewed app uses, as the preview member tester1. */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
    }

    /** Logs the preview's test member tester1 in through the member API, as the login screen does. */
    public static void logInTester() throws Exception {
        logIn("tester1");
    }

    /** Logs a preview test member (tester1, tester2) in, as the login screen does. */
    public static void logIn(String tester) throws Exception {
        DDMemberRest.login(tester, "123456", null, null, null, null, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                DDMemberManager.saveMember(DDMemberBean.parse(data));
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        waitFor(() -> DDMemberManager.isLogin() && tester.equals(DDMemberManager.getMember().getUsername()));
    }

    /** Opens a URI from a screen and builds the screen it starts (explicit or private alsavo://<package>/<path>). */
    public static Activity open(String uri) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(home, uri);
        return start(home);
    }

    public static Activity start(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        String name = next.getComponent() != null ? next.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        try {
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user centre shows the member and its menu, with the count of its topics beside 我的帖子 and the dot of its
     * system messages beside 我的消息; the blacklist row opens the blacklist; 我的粉丝 lists the member's
     * followers (小明, who it follows back: the mutual badge) and a row opens that member.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userCentreShowsTheMemberAndItsMenu() throws Exception {
        logInTester();
        Activity centre = open("alsavo://usercenter/home");
        assertTrue(centre instanceof UserCenterHome);
        assertTrue(MgrTestSupport.texts(centre).contains("测试会员1"));
        android.widget.TextView posts = centre.findViewById(R.id.menu_seekhelp_count);
        until(() -> posts.isShown() && "(1)".contentEquals(posts.getText()) && centre.findViewById(R.id.menu_message_remind).isShown());
        assertTrue(MgrTestSupport.clickText(centre.getWindow().getDecorView(), centre.getString(R.string.user_blacklist_title)));
        assertEquals(UserBlacklistActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        assertTrue(MgrTestSupport.clickText(centre.getWindow().getDecorView(), centre.getString(R.string.usercenter_menu_fans)));
        Activity fans = start(centre);
        until(() -> MgrTestSupport.texts(fans).containsAll(java.util.Arrays.asList("我的粉丝", "小明")));
        assertEquals(1, MgrTestSupport.texts(fans).stream().filter("小明"::equals).count());
        assertEquals(android.view.View.VISIBLE, fans.getWindow().getDecorView().findViewById(R.id.eachfans).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list's refresh header closes
        MemberFormPageTest.snapshot(fans, "member-fans.png");
        assertTrue(MgrTestSupport.clickText(fans.getWindow().getDecorView(), "小明"));
        Intent member = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserOtherInfo.class.getName(), member.getComponent().getClassName());
        assertEquals("2001", member.getStringExtra("memberId"));
    }

    /** The user centre of an app whose config has no extras block opens, without the rows those extras switch on. */
    @Test
    public void userCentreOpensForAnAppWithoutExtras() throws Exception {
        DDConfig.appConfig.extras = null;
        logInTester();
        Activity centre = open("alsavo://usercenter/home");
        assertTrue(centre instanceof UserCenterHome);
        assertTrue(MgrTestSupport.texts(centre).contains("测试会员1"));
        assertFalse(MgrTestSupport.texts(centre).contains(centre.getString(R.string.menu_my_favor)));
    }

    /**
     * The user centre's 我的消息 opens the message home, with the red point beside 系统消息 (the centre reported new
     * messages); 系统消息 lists the friend request and the notice, and 接受 accepts the request at the server; 推送消息
     * lists what the app was pushed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userCentreMessagesOpenTheMessageHome() throws Exception {
        logInTester();
        pushToTheApp();
        Activity home = messageHome();
        android.view.ViewGroup notice = home.findViewById(R.id.message_notice_btn);
        android.view.View label = notice.getChildAt(0), point = notice.getChildAt(1);
        assertTrue(point.isShown() && point.getLeft() > label.getRight() && point.getTop() > 0 && point.getBottom() < notice.getHeight());
        MemberFormPageTest.snapshot(home, "message-home.png");
        tap(notice);
        Activity notices = start(home);
        until(() -> MgrTestSupport.texts(notices).containsAll(java.util.Arrays.asList("请求添加你为好友", "系统通知")));
        MemberFormPageTest.snapshot(notices, "message-system-notices.png"); // drawn, the list's refresh header goes on closing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MemberFormPageTest.snapshot(notices, "message-system-notices.png");
        shadowOf(Looper.getMainLooper()).idle();
        tap(notices.findViewById(R.id.btn_add_friends_action_accept));
        until(() -> !AppModulesHandler.current.messages(DDMemberManager.getMemberId()).get(0).get("isFriendsApply").getAsBoolean());
        tap(home.findViewById(R.id.message_push_btn));
        Activity pushes = start(home);
        until(() -> MgrTestSupport.texts(pushes).contains("新品上架"));
    }

    /** A friend request accepted in the system notices stays accepted on its row when the list is drawn again (编辑). */
    @Test
    public void acceptedFriendRequestStaysAccepted() throws Exception {
        logInTester();
        Activity notices = systemNotices();
        tap(notices.findViewById(R.id.btn_add_friends_action_accept));
        until(() -> notices.findViewById(R.id.tv_add_friends_accepted).isShown());
        MgrTestSupport.clearTapGuard();
        tap(notices.findViewById(2000));
        until(() -> notices.findViewById(R.id.user_msg_chose).isShown());
        assertTrue(notices.findViewById(R.id.tv_add_friends_accepted).isShown());
    }

    /** Once the system notices are read, the member centre shows no new-messages dot beside 我的消息. */
    @Test
    public void readNoticesClearTheCentresMessageDot() throws Exception {
        logInTester();
        systemNotices();
        Activity centre = open("alsavo://usercenter/home");
        until(() -> centre.findViewById(R.id.menu_seekhelp_count).isShown()); // its counts are in; the message count was asked first
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(centre.findViewById(R.id.menu_message_remind).isShown());
    }

    /** 编辑, 全选 and 删除 confirmed delete every system notice; the list then shows its empty state, without 编辑. */
    @Test
    public void deletingEveryNoticeShowsTheEmptyState() throws Exception {
        logInTester();
        Activity notices = systemNotices();
        com.alsavo.baseui.listview.ListViewLayout list = notices.findViewById(R.id.notice_list);
        for (int menu : new int[]{2000, R.id.menu_choose_all, R.id.menu_delete}) {
            MgrTestSupport.clearTapGuard();
            tap(notices.findViewById(menu));
        }
        tap(ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive));
        until(() -> list.getListView().getMyAdapter().getCount() == 0);
        assertTrue(list.findViewById(R.id.coverlayer_layout).isShown() && !list.getListView().isShown());
        assertFalse(notices.findViewById(2000).isShown());
    }

    /** Each member has its own system notices: tester1's 接受 leaves tester2's request pending, tester2's 删除 leaves tester1's notices. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachMemberKeepsItsOwnNotices() throws Exception {
        logInTester();
        String first = DDMemberManager.getMemberId();
        tap(systemNotices().findViewById(R.id.btn_add_friends_action_accept));
        until(() -> !AppModulesHandler.current.messages(first).get(0).get("isFriendsApply").getAsBoolean());
        logIn("tester2");
        Activity notices = systemNotices();
        assertTrue(MgrTestSupport.texts(notices).contains("请求添加你为好友") && notices.findViewById(R.id.btn_add_friends_action_accept).isShown());
        MemberFormPageTest.snapshot(notices, "message-notices-tester2.png");
        for (int menu : new int[]{2000, R.id.menu_choose_all, R.id.menu_delete}) {
            MgrTestSupport.clearTapGuard();
            tap(notices.findViewById(menu));
        }
        tap(ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive));
        until(() -> AppModulesHandler.current.messages(DDMemberManager.getMemberId()).isEmpty());
        assertEquals(2, AppModulesHandler.current.messages(first).size());
    }

    /** Past 20 system notices 查看更多 adds the next page below the first; with none left to come it keeps them listed. */
    @Test
    public void systemNoticesPagePastTwenty() throws Exception {
        logInTester();
        java.util.List<com.google.gson.JsonObject> store = AppModulesHandler.current.messages(DDMemberManager.getMemberId());
        for (int i = 3; i <= 25; i++) {
            com.google.gson.JsonObject notice = store.get(1).deepCopy();
            notice.addProperty("id", "n" + i);
            notice.addProperty("report", "通知" + i);
            store.add(notice);
        }
        Activity notices = systemNotices();
        com.alsavo.baseui.listview.ListViewLayout list = notices.findViewById(R.id.notice_list);
        assertEquals(20, list.getListView().getMyAdapter().getCount());
        for (int count : new int[]{25, 25}) { // the second page, then none
            list.getListView().setSelection(list.getListView().getCount() - 1);
            until(() -> MgrTestSupport.find(list, "查看更多") != null && MgrTestSupport.find(list, "查看更多").isShown());
            android.widget.TextView more = (android.widget.TextView) MgrTestSupport.find(list, "查看更多");
            tap(more);
            until(() -> "查看更多".contentEquals(more.getText()) || !list.getListView().isShown()); // loaded
            assertTrue(list.getListView().isShown() && list.getListView().getMyAdapter().getCount() == count);
        }
        assertEquals("通知25", ((com.alsavo.app.message.bean.DDSysMessageBean) list.getListView().getMyAdapter().getItem(24)).report);
    }

    /** A notice without sender shows no sender, also on the row that showed 小明's request until it was deleted. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noticeWithoutSenderShowsNoSender() throws Exception {
        logInTester();
        Activity notices = systemNotices();
        MgrTestSupport.clearTapGuard();
        tap(notices.findViewById(2000));
        tap(row(notices, "请求添加你为好友"));
        MgrTestSupport.clearTapGuard();
        tap(notices.findViewById(R.id.menu_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive));
        until(() -> !MgrTestSupport.texts(notices).contains("请求添加你为好友"));
        MemberFormPageTest.snapshot(notices, "message-notice-without-sender.png"); // drawn, the refresh header goes on closing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MemberFormPageTest.snapshot(notices, "message-notice-without-sender.png");
        assertFalse(MgrTestSupport.texts(notices).contains("小明") || notices.findViewById(R.id.user_msg_header).isShown());
    }

    /** The push list's 查看更多, with no more pushes to come, keeps the pushes listed. */
    @Test
    public void pushListKeepsItsPushesWhenNoMoreCome() throws Exception {
        logInTester();
        pushToTheApp();
        Activity pushes = messages(R.id.message_push_btn);
        until(() -> MgrTestSupport.texts(pushes).contains("新品上架"));
        com.alsavo.baseui.listview.ListViewLayout list = pushes.findViewById(R.id.push_list);
        tap(MgrTestSupport.find(list, "查看更多"));
        until(() -> MgrTestSupport.texts(pushes).contains("查看更多") || !list.getListView().isShown());
        assertTrue(MgrTestSupport.texts(pushes).contains("新品上架"));
    }

    /** The member centre → 我的消息 → 系统消息, its notices listed. */
    private static Activity systemNotices() throws Exception {
        Activity notices = messages(R.id.message_notice_btn);
        until(() -> MgrTestSupport.texts(notices).contains("系统通知"));
        return notices;
    }

    /** The member centre → 我的消息 → a button of the message home (系统消息, 推送消息): the screen it opens. */
    private static Activity messages(int button) throws Exception {
        Activity home = messageHome();
        tap(home.findViewById(button));
        return start(home);
    }

    /** The member centre, once it reported new messages → 我的消息: the message home. */
    private static Activity messageHome() throws Exception {
        Activity centre = open("alsavo://usercenter/home");
        until(() -> centre.findViewById(R.id.menu_message_remind).isShown());
        tap(row(centre, centre.getString(R.string.seekhelp_menu_my_msg)));
        return start(centre);
    }

    /** The app's editor pushes a message to the app (rainbow/push, as a saved page does). */
    private static void pushToTheApp() throws Exception {
        java.net.HttpURLConnection push = (java.net.HttpURLConnection) new java.net.URL(server.LocalServer.baseUrl() + "rainbow/push?channel=app1").openConnection();
        push.setDoOutput(true);
        push.getOutputStream().write("{\"title\":\"新品上架\",\"content\":\"春季新品\"}".getBytes("UTF-8"));
        assertEquals(200, push.getResponseCode());
    }

    /**
     * The user-info screen of the logged-in member lays out its rows: the account (phone or email) shows, and 昵称,
     * 邮箱, 手机号 and 密码 each open their editor.
     */
    public static void userInfoRowsOpenTheirEditors(String account, String picture) throws Exception {
        Activity info = open("alsavo://user/user_info/?user_id=" + DDMemberManager.getMemberId());
        until(() -> MgrTestSupport.texts(info).contains(account));
        MemberFormPageTest.snapshot(info, picture);
        android.view.View root = info.getWindow().getDecorView();
        Object[][] rows = {{"nickName", UserInfoEditActivity.class}, {"email", UserCheckInput.class}, {"phone", UserCheckInput.class},
                {"password", UserResetPassword.class}};
        android.view.View nick = root.findViewWithTag("nickName");
        int[] title = new int[2], value = new int[2];
        nick.findViewById(R.id.info_title).getLocationInWindow(title);
        nick.findViewById(R.id.info_value).getLocationInWindow(value);
        assertTrue("a row's value stands right of its title, on its line", value[0] > title[0] && Math.abs(value[1] - title[1]) < 20);
        for (Object[] row : rows) {
            android.view.View view = root.findViewWithTag(row[0]);
            assertTrue(row[0] + " shown", view.isShown() && view.getHeight() > 0);
            view.performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** 个人资料's 性别 row (an extension field of the app) takes 男 from its menu; the member's page shows it again when reopened. */
    @Test
    public void userInfoKeepsTheChosenGender() throws Exception {
        logInTester();
        Activity info = open("alsavo://user/user_info/?user_id=" + DDMemberManager.getMemberId());
        until(() -> info.getWindow().getDecorView().findViewWithTag("gender") != null);
        tap(info.getWindow().getDecorView().findViewWithTag("gender"));
        tap(MgrTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "男"));
        info.finish();
        Activity again = open("alsavo://user/user_info/?user_id=" + DDMemberManager.getMemberId());
        until(() -> MgrTestSupport.texts(again).contains("男"));
    }

    /** Leaving 个人资料 after an edit that the server refuses (its account is gone there) tells the member why. */
    @Test
    public void userInfoSaysWhenItsUpdateFails() throws Exception {
        logInTester();
        Activity info = open("alsavo://user/user_info/?user_id=" + DDMemberManager.getMemberId());
        until(() -> info.getWindow().getDecorView().findViewWithTag("gender") != null);
        tap(info.getWindow().getDecorView().findViewWithTag("gender"));
        tap(MgrTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "男"));
        MemberHandler.current.members.remove(DDMemberManager.getMemberId());
        info.finish();
        until(() -> "用户不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The invitation page lists the members the member invited. */
    @Test
    public void invitationPageListsTheInvitedMembers() throws Exception {
        logInTester();
        Activity page = open("alsavo://user/invitation");
        until(() -> MgrTestSupport.texts(page).contains("李四"));
        android.view.View portrait = page.findViewById(R.id.portrait), name = page.findViewById(R.id.username);
        assertTrue("the portrait stands left of the name, on its row", portrait.getWidth() > 0 && portrait.getWidth() < name.getLeft()
                && Math.abs(portrait.getTop() + portrait.getHeight() / 2 - name.getTop() - name.getHeight() / 2) < 4);
    }

    /** 邀请 on the invitation page shares the member's invitation card: the chosen platform gets the picture the server made. */
    @Test
    public void invitationSharesTheCardPicture() throws Exception {
        logInTester();
        Activity page = open("alsavo://user/invitation");
        until(() -> MgrTestSupport.texts(page).contains("李四"));
        cn.sharesdk.framework.Platform qq = cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
        Object earlier = qq.getLastShare();
        tap(page.findViewById(R.id.invitation_view));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(MgrTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ"));
        until(() -> qq.getLastShare() != earlier);
        String picture = qq.getLastShare().getString("imagePath");
        assertTrue(picture, picture != null && new java.io.File(picture).length() > 0);
    }

    /**
     * The contacts list (我的联系人) shows each friend on one row (portrait, name, the mutual badge) with no check box, under its
     * letter; the letter index stands at the screen's right edge.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactsListShowsOneRowEachAndTheIndexAtTheEdge() throws Exception {
        logInTester();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToContact(home);
        Activity contacts = start(home);
        until(() -> MgrTestSupport.texts(contacts).containsAll(java.util.Arrays.asList("X", "小明", "Z", "张三")));
        MemberFormPageTest.snapshot(contacts, "member-contacts.png");
        android.view.View row = contacts.findViewById(R.id.name);
        android.view.View check = contacts.findViewById(R.id.check), portrait = contacts.findViewById(R.id.portrait);
        assertEquals(android.view.View.GONE, check.getVisibility());
        assertTrue("portrait left of the name", portrait.isShown() && portrait.getWidth() > 0 && portrait.getRight() <= row.getLeft());
        android.view.View index = contacts.findViewById(R.id.contact_sidrbar);
        int[] at = new int[2];
        index.getLocationInWindow(at);
        assertEquals(contacts.getWindow().getDecorView().getWidth(), at[0] + index.getWidth());
        assertTrue("a narrow index", index.getWidth() < row.getWidth());
    }

    /**
     * 设置 in the user centre opens the settings (module "setting", by its private path): its switch sets whether
     * downloads run off Wi-Fi, and 关于我们 opens the about screen. 退出登录 logs the member out; back on the centre a
     * guest shows, without the member's counts or message dot.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userCentreSettingsSetDownloadsOffWifiAndLogOut() throws Exception {
        logInTester();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(home, "alsavo://usercenter/home");
        org.robolectric.android.controller.ActivityController<UserCenterHome> opened =
                Robolectric.buildActivity(UserCenterHome.class, shadowOf(home).getNextStartedActivity()).setup();
        Activity centre = opened.get();
        until(() -> centre.findViewById(R.id.menu_seekhelp_count).isShown() && centre.findViewById(R.id.menu_message_remind).isShown());
        assertTrue(MgrTestSupport.clickText(centre.getWindow().getDecorView(), centre.getString(R.string.usercenter_menu_setting)));
        opened.pause().stop();
        Activity settings = start(centre);
        assertTrue(settings instanceof com.alsavo.baseui.activity.DDModuleActivity);
        android.widget.CompoundButton download = settings.findViewById(R.id.setting_download_switch);
        assertTrue(download.isShown() && !download.isChecked());
        download.performClick();
        assertTrue(com.alsavo.baseui.context.DDSettingSharePreference.getSp().isDownloadWithoutWifi());
        assertTrue(MgrTestSupport.clickText(settings.getWindow().getDecorView(), "关于我们"));
        assertTrue(start(settings) instanceof com.alsavo.baseui.soli.AboutUsActivity);
        com.alsavo.baseui.context.DDSettingSharePreference.getSp().enableDownload(false);

        MemberFormPageTest.snapshot(settings, "member-settings.png");
        tap(settings.findViewById(R.id.setting_logout));
        assertTrue(settings.isFinishing() && !DDMemberManager.isLogin());
        until(() -> MemberHandler.current.currentId == null);
        opened.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MemberFormPageTest.snapshot(centre, "member-centre-guest.png");
        assertTrue(MgrTestSupport.texts(centre).contains(centre.getString(R.string.label_login_tip)));
        assertFalse(centre.findViewById(R.id.menu_seekhelp_count).isShown() || centre.findViewById(R.id.menu_message_remind).isShown());
    }

    /**
     * With the app's IM key (appInfo.rcAppKey: the IM is not rebuilt, so the preview's app has none) the contacts list
     * starts with the group row, which opens the member's saved group chats (private path mygroup).
     */
    @Test
    public void contactsGroupRowOpensTheSavedGroupChats() throws Exception {
        logInTester();
        com.alsavo.commons.config.DDConfig.appConfig.appInfo.rcAppKey = "rc_local";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToContact(home);
        Activity contacts = start(home);
        android.widget.ListView list = contacts.findViewById(R.id.contact_list);
        until(() -> list.getCount() > 0 && ((com.alsavo.member.contact.DDContactBean) list.getItemAtPosition(0)).getDataType()
                == com.alsavo.member.contact.DDContactBean.CONTACT_TYPE_FLAG);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity groups = start(contacts);
        assertTrue(groups instanceof UserGroupListActivity);
        until(() -> MgrTestSupport.texts(groups).contains("邻里群"));
        com.alsavo.commons.config.DDConfig.appConfig.appInfo.rcAppKey = null;
    }

    /**
     * The mobile binding screen (alsavo://user/bind_mobile, opened after a third-party login) names its fields and buttons; a code
     * sent to the number binds it to the member.
     */
    @Test
    public void bindsAMobileWithItsCode() throws Exception {
        logInTester();
        Activity bind = open("alsavo://user/bind_mobile");
        EditText mobile = bind.findViewById(R.id.edt_mobile), code = bind.findViewById(R.id.edt_code);
        android.widget.Button send = bind.findViewById(R.id.btn_code), enter = bind.findViewById(R.id.btn_bind);
        for (android.widget.TextView v : new android.widget.TextView[]{mobile, code, send, enter}) {
            assertTrue("labelled", v.getHeight() > 0 && (v.getText().length() > 0 || v.getHint().length() > 0));
        }
        mobile.setText("13800002222");
        send.performClick();
        until(() -> AppModulesHandler.current.codes.containsKey("bind:13800002222"));
        code.setText(AppModulesHandler.current.codes.get("bind:13800002222"));
        enter.performClick();
        until(bind::isFinishing);
        assertEquals("13800002222", MemberHandler.current.members.get("1001").get("mobile").getAsString());
    }

    /**
     * A phone member registers (a button of the app's theme colour; code, password) and sees its user info; it resets the
     * password with a reset code (通过手机找回 from the login screen), then changes it while logged in.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registersResetsAndChangesThePasswordByPhone() throws Exception {
        String phone = "13800000001";
        Activity register = open("alsavo://user/register");
        // the app's global style (the preview's app_style) gives the button its theme colour
        assertEquals(0xFFE53935, ((android.graphics.drawable.ColorDrawable) register.findViewById(R.id.regist_enter).getBackground()).getColor());
        ((EditText) register.findViewById(R.id.regist_phone)).setText(phone);
        register.findViewById(R.id.regist_agree_check).performClick();
        Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        register.findViewById(R.id.regist_enter).performClick();
        waitFor(() -> earlier.containsAll(com.alsavo.app.AppTestSupport.sent())); // the code request is answered: the preview's own start is queued too
        Activity check = start(register);
        assertTrue(check instanceof UserCheckByPhone);
        enterCode(check, "register:" + phone, "pw1");
        waitFor(check::isFinishing);
        assertTrue(DDMemberManager.isLogin());
        userInfoRowsOpenTheirEditors(phone, "member-info-phone.png");

        // the login screen's 忘记密码 offers 通过手机找回 (the app registers members by phone)
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), login.getString(R.string.menu_find_by_phone)));
        UserCheckInput input = (UserCheckInput) start(login);
        ((EditText) input.findViewById(R.id.reset_input_name)).setText(phone);
        input.findViewById(R.id.reset_input_next).performClick();
        waitFor(input::isFinishing);
        Activity reset = start(input);
        enterCode(reset, "resetpassword:" + phone, "pw2");
        waitFor(reset::isFinishing);

        UserResetPassword change = Robolectric.buildActivity(UserResetPassword.class).setup().get();
        ((EditText) change.findViewById(R.id.reset_psw_old)).setText("pw2");
        ((EditText) change.findViewById(R.id.reset_psw_new)).setText("pw3");
        ((EditText) change.findViewById(R.id.reset_psw_confirm)).setText("pw3");
        change.findViewById(R.id.reset_enter).performClick();
        waitFor(change::isFinishing);
        String[] answer = {null};
        DDMemberRest.login(phone, "pw3", null, null, null, null, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                answer[0] = "ok";
            }

            @Override
            public void onError(NetCode code) {
                answer[0] = code.msg;
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("ok", answer[0]);
    }

    private static void enterCode(Activity check, String codeKey, String password) {
        ((EditText) check.findViewById(R.id.check_code)).setText(AppModulesHandler.current.codes.get(codeKey));
        ((EditText) check.findViewById(R.id.check_password)).setText(password);
        ((EditText) check.findViewById(R.id.check_password_confirm)).setText(password);
        check.findViewById(R.id.check_enter).performClick();
    }

    /** Binding an email from the check-input screen stores it on the member. */
    @Test
    public void bindsAnEmail() throws Exception {
        logInTester();
        UserCheckInput input = Robolectric.buildActivity(UserCheckInput.class,
                new Intent().putExtra("type", UserCheckInput.TYPE_BIND_MAIL)).setup().get();
        ((EditText) input.findViewById(R.id.reset_input_name)).setText("t1@example.com");
        input.findViewById(R.id.reset_input_next).performClick();
        waitFor(input::isFinishing);
        assertEquals("t1@example.com", MemberHandler.current.members.get("1001").get("email").getAsString());
    }

    /**
     * Another member's page names its button 主页, which opens the member's page (发消息 needs the app's IM key, which the
     * preview has not); it follows and unfollows, sets a remark and blocks; the blacklist then lists the member.
     */
    @Test
    public void otherMembersPageFollowsRemarksAndBlocks() throws Exception {
        logInTester();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToOtherInfo(home, "2003");
        UserOtherInfo page = (UserOtherInfo) start(home);
        until(() -> MgrTestSupport.texts(page).contains("李四"));
        assertTrue(MgrTestSupport.texts(page).contains("主页") && MgrTestSupport.clickText(page.getWindow().getDecorView(), "主页"));
        assertEquals("2003", shadowOf(page).getNextStartedActivity().getStringExtra("member_id"));
        Set<String> follows = MemberHandler.current.follows.get("1001");
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        menu(page, R.id.info_menu_follow);
        until(() -> follows.contains("2003") && earlier.containsAll(com.alsavo.app.AppTestSupport.sent())); // the page has the answer
        menu(page, R.id.info_menu_follow);
        until(() -> !follows.contains("2003"));

        menu(page, R.id.info_menu_mark);
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("new_data", "老李"));
        until(() -> "老李".equals(MemberHandler.current.remarks.get("1001:2003")));

        menu(page, R.id.info_menu_blacklist);
        until(() -> MemberHandler.current.blocks.get("1001").contains("2003"));
        Activity blacklist = Robolectric.buildActivity(UserBlacklistActivity.class).setup().get();
        until(() -> MgrTestSupport.texts(blacklist).contains("老李"));
    }

    /** A guest opens a member's page (with the app's IM key): it shows the member and 主页, but no 发消息, which needs a member. */
    @Test
    public void guestOpensAMembersPage() throws Exception {
        com.alsavo.commons.config.DDConfig.appConfig.appInfo.rcAppKey = "rc_local";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToOtherInfo(home, "2003");
        UserOtherInfo page = (UserOtherInfo) start(home);
        until(() -> MgrTestSupport.texts(page).contains("李四"));
        assertTrue(MgrTestSupport.texts(page).contains("主页") && !MgrTestSupport.texts(page).contains("发消息"));
        com.alsavo.commons.config.DDConfig.appConfig.appInfo.rcAppKey = null;
    }

    /**
     * tester2 follows, unfollows and follows tester1 twice on its page: tester1's 系统消息 lists tester2's request once,
     * dated that day, whose 接受 makes them friends; tester2 gets no request.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followBecomesAFriendRequest() throws Exception {
        logIn("tester2");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToOtherInfo(home, "1001");
        UserOtherInfo page = (UserOtherInfo) start(home);
        until(() -> MgrTestSupport.texts(page).contains("测试会员1"));
        for (int i = 0; i < 5; i++) {
            boolean follows = i % 2 == 0;
            java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
            tap(page.findViewById(1001));
            tap(shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info_menu_follow));
            until(() -> MemberHandler.current.follows.get("1002").contains("1001") == follows
                    && earlier.containsAll(com.alsavo.app.AppTestSupport.sent())); // the page has the answer
        }

        logIn("tester1");
        Activity notices = messages(R.id.message_notice_btn);
        until(() -> MgrTestSupport.texts(notices).contains("测试会员2"));
        assertEquals(1, MgrTestSupport.texts(notices).stream().filter("测试会员2"::equals).count());
        MemberFormPageTest.snapshot(notices, "message-notices-follow-request.png"); // drawn, the list's refresh header goes on closing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MemberFormPageTest.snapshot(notices, "message-notices-follow-request.png");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View request = MgrTestSupport.find(notices.getWindow().getDecorView(), "测试会员2");
        while (request.findViewById(R.id.btn_add_friends_action_accept) == null) request = (android.view.View) request.getParent();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd ", java.util.Locale.getDefault()).format(new java.util.Date());
        assertTrue(((android.widget.TextView) request.findViewById(R.id.user_msg_time)).getText().toString().startsWith(today));
        tap(request.findViewById(R.id.btn_add_friends_action_accept));
        until(() -> MemberHandler.current.follows.get("1001").contains("1002")
                && MgrTestSupport.texts(notices).contains(notices.getString(R.string.notice_accepted))); // the list redraws the row settled
        assertTrue(AppModulesHandler.current.messages("1002").stream().noneMatch(msg -> msg.has("sender")
                && msg.getAsJsonObject("sender").get("id").getAsString().equals("1001")));
    }

    /** A friend's page (小明, whose portrait is a photo-sized picture) shows the portrait small, its name below on screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void friendsPageShowsItsPortraitAndNameOnScreen() throws Exception {
        logInTester();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToOtherInfo(home, "2001");
        UserOtherInfo page = (UserOtherInfo) start(home);
        android.widget.ImageView portrait = page.findViewById(R.id.user_info_avatar);
        until(() -> MgrTestSupport.texts(page).contains("小明") && portrait.getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        android.view.View root = page.getWindow().getDecorView(); // laid out with the picture, as the next frame does
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(root.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(root.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        android.view.View name = MgrTestSupport.find(root, "小明");
        int[] at = new int[2];
        name.getLocationInWindow(at);
        assertTrue(portrait.getWidth() * 4 < root.getWidth() && portrait.getHeight() * 4 < root.getHeight() && at[1] + name.getHeight() <= root.getHeight());
    }

    /** The member's own page loads the member and its seek-help timeline, with no load failure. */
    @Test
    public void memberPageShowsTheMember() throws Exception {
        logInTester();
        Activity page = Robolectric.buildActivity(UserPageHome.class).setup().get();
        until(() -> MgrTestSupport.texts(page).contains("测试会员1"));
        assertTrue(!MgrTestSupport.texts(page).contains(page.getString(R.string.alsavo_string_316)));
    }

    /** A member's timeline (小王's three topics of today) shows the day once, in a column left of the first topic's text. */
    @Test
    public void memberPageTimelineShowsEachDayOnceBesideItsTopics() throws Exception {
        logInTester();
        Activity page = Robolectric.buildActivity(UserPageHome.class, new Intent().putExtra("member_id", "3002")).setup().get();
        until(() -> MgrTestSupport.texts(page).containsAll(java.util.Arrays.asList("附近哪里有修自行车的?", "出一台九成新的洗衣机")));
        String day = String.valueOf(java.time.LocalDate.now().getDayOfMonth());
        assertEquals(1, MgrTestSupport.texts(page).stream().filter(day::equals).filter(t -> MgrTestSupport.find(page.getWindow().getDecorView(), t).isShown()).count());
        android.view.View date = MgrTestSupport.find(page.getWindow().getDecorView(), day), content = page.findViewById(R.id.mypage_seekhelp_content);
        int[] d = new int[2], c = new int[2];
        date.getLocationInWindow(d);
        content.getLocationInWindow(c);
        assertTrue("the day left of the topic, on its line", d[0] + date.getWidth() <= c[0] && Math.abs(d[1] - c[1]) < 20);
    }

    /**
     * The contents the member favours show in the favourites list, opened from the user centre's row, and a tap on one
     * opens its own page. In 编辑 (the bottom menu, hidden until then) a tap on a row or its mark chooses it or takes it
     * back, counted on 删除; 删除 of the one chosen removes it alone, at the server and from the list.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userCentreOpensTheFavourites() throws Exception {
        logInTester();
        String[] titles = {"收藏的资讯", "收藏的快讯"};
        String[] ids = {favour(titles[0]), favour(titles[1])};
        Activity centre = open("alsavo://usercenter/home");
        assertTrue(MgrTestSupport.clickText(centre.getWindow().getDecorView(), centre.getString(R.string.menu_my_favor)));
        Activity favourites = start(centre);
        until(() -> MgrTestSupport.texts(favourites).containsAll(java.util.Arrays.asList(titles)));
        for (String title : titles) {
            tap(row(favourites, title));
            Activity detail = start(favourites);
            until(() -> MgrTestSupport.texts(detail).contains(title));
        }
        // the edit menu's tap shows the bottom menu (全选, 删除), hidden until then
        assertTrue(!favourites.findViewById(R.id.menu_choose_all).isShown()
                && MgrTestSupport.clickText(favourites.getWindow().getDecorView(), favourites.getString(R.string.alsavo_string_98))
                && favourites.findViewById(R.id.favor_menu_layout).isShown() && favourites.findViewById(R.id.menu_choose_all).isShown());
        android.widget.TextView delete = favourites.findViewById(R.id.menu_delete);
        tap(row(favourites, titles[0]));
        assertEquals("删除(1)", delete.getText().toString());
        tap(row(favourites, titles[0]).findViewById(R.id.tv_choose));
        assertEquals("删除", delete.getText().toString());
        tap(row(favourites, titles[0]).findViewById(R.id.tv_choose));
        assertEquals("删除(1)", delete.getText().toString());
        MemberFormPageTest.snapshot(favourites, "member-favourites-chosen.png"); // a drawing ends the refresh header's scroll
        shadowOf(Looper.getMainLooper()).idle();
        MemberFormPageTest.snapshot(favourites, "member-favourites-chosen.png");
        tap(delete);
        tap(((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        until(() -> !MgrTestSupport.texts(favourites).contains(titles[0]));
        assertTrue(MgrTestSupport.texts(favourites).contains(titles[1]));
        assertTrue(!server.BaseuiHandler.current.activities("1001").contains("favor:" + ids[0])
                && server.BaseuiHandler.current.activities("1001").contains("favor:" + ids[1]));
    }

    /** The favourites list holds the logged-in member's own: another member's favourite is not among them. */
    @Test
    public void favouritesAreTheMembersOwn() throws Exception {
        logIn("tester1");
        favour("会员1的收藏");
        logIn("tester2");
        favour("会员2的收藏");
        Activity centre = open("alsavo://usercenter/home");
        assertTrue(MgrTestSupport.clickText(centre.getWindow().getDecorView(), centre.getString(R.string.menu_my_favor)));
        Activity favourites = start(centre);
        until(() -> MgrTestSupport.texts(favourites).contains("会员2的收藏"));
        assertFalse(MgrTestSupport.texts(favourites).contains("会员1的收藏"));
    }

    /** Posts a news content and has the member favour it; its id. */
    private static String favour(String title) throws Exception {
        java.util.concurrent.atomic.AtomicReference<String> favoured = new java.util.concurrent.atomic.AtomicReference<>();
        com.alsavo.baseui.rest.DDContentsRest.create("news", (org.json.JSONArray) null, new JSONObject().put("title", title), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                com.alsavo.baseui.rest.DDContentsRest.createFavor(data.optString("id"), new ObjectRCB<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        favoured.set(data.optString("id"));
                    }

                    @Override
                    public void onError(NetCode code) {
                    }
                });
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        waitFor(() -> favoured.get() != null);
        return favoured.get();
    }

    /** The list row that shows this title (the view that takes its taps). */
    private static android.view.View row(Activity screen, String title) {
        android.view.View v = MgrTestSupport.find(screen.getWindow().getDecorView(), title);
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    private static void tap(android.view.View view) {
        com.alsavo.manager.main.MgrTestSupport.tap(view);
    }

    /**
     * The contact chooser's bar takes the app's theme colour, on which its title and 确定 read; 确定 hands back the friends
     * picked. The group list shows the saved group chats and removes one.
     */
    @Test
    public void choosesContactsAndListsGroups() throws Exception {
        logInTester();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToContactChose(home, new java.util.ArrayList<>(), 7);
        Intent chose = shadowOf(home).getNextStartedActivityForResult().intent;
        UserContactChoseActivity chooser = Robolectric.buildActivity(UserContactChoseActivity.class, chose).setup().get();
        until(() -> MgrTestSupport.texts(chooser).contains("小明"));
        assertTrue(MgrTestSupport.clickText(chooser.getWindow().getDecorView(), "小明"));
        assertTrue(readsOnItsBar(chooser, 1000));
        chooser.findViewById(1000).performClick();
        assertEquals(java.util.Collections.singletonList("2001"), shadowOf(chooser).getResultIntent().getStringArrayListExtra("ids"));

        UserGroupListActivity groups = Robolectric.buildActivity(UserGroupListActivity.class).setup().get();
        until(() -> MgrTestSupport.texts(groups).contains("邻里群"));
    }

    /** The system messages' bar takes the app's theme colour, on which its title and 编辑 read. */
    @Test
    public void systemMessagesBarReads() throws Exception {
        logInTester();
        assertTrue(readsOnItsBar(replies(), 2000));
    }

    /** The system messages list what others did on the member's posts (小王's and 小李's comments); a tap opens the topic. */
    @Test
    public void systemMessagesListWhatOthersDidAndATapOpensTheTopic() throws Exception {
        logInTester();
        Activity messages = replies();
        until(() -> MgrTestSupport.texts(messages).containsAll(java.util.Arrays.asList("小王", "小李")));
        assertTrue(MgrTestSupport.clickText(messages.getWindow().getDecorView(), messages.getString(R.string.alsavo_string_540)));
        Activity topic = start(messages);
        until(() -> MgrTestSupport.texts(topic).contains("出一辆婴儿推车,八成新"));
    }

    /** 编辑 shows the menu; 全选 and 删除(2) clear the system messages, and reopened the list stays empty. */
    @Test
    public void systemMessagesClearedStayCleared() throws Exception {
        logInTester();
        Activity messages = replies();
        until(() -> MgrTestSupport.texts(messages).contains("小王"));
        messages.findViewById(2000).performClick();
        assertTrue(messages.findViewById(R.id.relate_me_menu).isShown());
        until(() -> { // a row's small check beside its sender
            android.view.View check = messages.findViewById(R.id.user_msg_chose);
            return check.isShown() && check.getWidth() > 0 && check.getWidth() * 4 < check.getRootView().getWidth();
        });
        assertTrue(MgrTestSupport.clickText(messages.getWindow().getDecorView(), "全选"));
        assertTrue(MgrTestSupport.clickText(messages.getWindow().getDecorView(), "删除(2)"));
        until(() -> !MgrTestSupport.texts(messages).contains("小王"));
        Activity again = replies();
        com.alsavo.baseui.listview.ListViewLayout list = again.findViewById(R.id.relate_me_list);
        until(list::isNetWorkData);
        assertEquals(0, list.getListView().getMyAdapter().getCount());
    }

    /** The member's page's menu → 我的消息: the replies to the member's topics. */
    private static Activity replies() throws Exception {
        org.robolectric.android.controller.ActivityController<UserPageHome> opened = Robolectric.buildActivity(UserPageHome.class).setup();
        Activity page = opened.get();
        until(() -> MgrTestSupport.texts(page).contains("测试会员1"));
        tap(page.findViewById(1000));
        tap(MgrTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.seekhelp_menu_my_msg)));
        Activity replies = start(page);
        opened.pause().stop().destroy(); // left, as the member's pages are counted while open (DDController.SK_OPEN_PAGE_COUNT)
        return replies;
    }

    /** Whether a screen's bar title and the given bar menus show, each with a contrast above 3 on the bar's colour. */
    public static boolean readsOnItsBar(Activity screen, int... menus) {
        android.view.View bar = screen.findViewById(menus[0]);
        while (!(bar instanceof com.alsavo.baseui.actionbar.DDActionBar || bar instanceof com.alsavo.baseui.cmp.view.DDActionBar)) {
            bar = (android.view.View) bar.getParent();
        }
        int background = ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor();
        java.util.List<android.view.View> labels = new java.util.ArrayList<>(java.util.Collections.singletonList(bar.findViewWithTag(300)));
        for (int menu : menus) labels.add(screen.findViewById(menu));
        for (android.view.View label : labels) {
            if (!label.isShown() || android.support.v4.graphics.ColorUtils.calculateContrast(
                    ((android.widget.TextView) label).getCurrentTextColor(), background) <= 3) return false;
        }
        return true;
    }

    /** The image update screen picks one picture, uploads it and makes it the member's avatar. */
    @Test
    public void updatesTheAvatar() throws Exception {
        logInTester();
        java.io.File picture = java.io.File.createTempFile("avatar", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        DDUpdateImagesActivity update = Robolectric.buildActivity(DDUpdateImagesActivity.class,
                new Intent().putExtra("fieldKey", "avatar")).setup().get();
        Intent pick = shadowOf(update).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> pics = new java.util.ArrayList<>(java.util.Collections.singletonList(picture.getPath()));
        shadowOf(update).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics", pics));
        assertTrue(update.isFinishing());
        until(() -> !TextUtils.isEmpty(DDMemberManager.getMember().getAvatar()));
    }

    /** Waits while the main looper's clock runs on (the pages post their loads). */
    private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Taps an item of the member page's more-menu. */
    private static void menu(UserOtherInfo page, int item) {
        page.onMenuClick(1001, null);
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    /** A QQ login from the login screen logs the member in and closes the screen. */
    @Test
    public void qqLoginClosesTheLoginScreen() throws Exception {
        DDMemberManager.clearAll();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_other_qq).performClick();
        waitFor(login::isFinishing);
        assertEquals(DDMemberManager.getMemberId(), MemberHandler.current.currentId);
    }
}
