package com.alsavo.member;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.member.contact.UserBlacklistActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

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
        DDMemberRest.login("tester1", "123456", null, null, null, null, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                DDMemberManager.saveMember(DDMemberBean.parse(data));
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        waitFor(DDMemberManager::isLogin);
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

    /** The user centre shows the member and its menu; the blacklist row opens the blacklist. */
    @Test
    public void userCentreShowsTheMemberAndItsMenu() throws Exception {
        logInTester();
        Activity centre = open("alsavo://usercenter/home");
        assertTrue(centre instanceof UserCenterHome);
        assertTrue(MgrTestSupport.texts(centre).contains("测试会员1"));
        assertTrue(MgrTestSupport.clickText(centre.getWindow().getDecorView(), centre.getString(R.string.user_blacklist_title)));
        assertEquals(UserBlacklistActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /** The invitation page lists the members the member invited. */
    @Test
    public void invitationPageListsTheInvitedMembers() throws Exception {
        logInTester();
        Activity page = open("alsavo://user/invitation");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list loads after a delay
            return MgrTestSupport.texts(page).contains("李四");
        });
    }

    /** Registering by phone sends the register code and goes on to the code check. */
    @Test
    public void registerByPhoneGoesOnToTheCodeCheck() throws Exception {
        Activity page = open("alsavo://user/register");
        ((EditText) page.findViewById(R.id.regist_phone)).setText("13800000001");
        page.findViewById(R.id.regist_agree_check).performClick();
        page.findViewById(R.id.regist_enter).performClick();
        waitFor(() -> {
            Intent next = shadowOf(page).peekNextStartedActivity();
            return next != null && UserCheckByPhone.class.getName().equals(next.getComponent().getClassName());
        });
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
