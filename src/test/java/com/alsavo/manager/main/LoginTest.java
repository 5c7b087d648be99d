/*
 * Covers the login screen's checks and flow against the server, plus the screen a sub-account is
 * sent to. tapLogin fills both fields, clicks the login button and runs the main looper, and each
 * answer is then awaited in the screen's texts or in the stored token. A good login starts the
 * button animation, and HomeActivity opens only after it ends. A second test closes the screen
 * mid-animation, after which no home may open.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.texts;
import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.alsavo.app.R;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.main.ui.HomeActivity;
import com.alsavo.manager.main.ui.LoginActivity;
import com.alsavo.manager.main.ui.LoginAlertActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ManagerAppTest {
    /**
     * The looper is idled after the click so local checks show their message before the caller
     * starts waiting.
     */
    private static void tapLogin(LoginActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_psw)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefusedAndGoodLoginOpensHome() throws Exception {
        final LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        tapLogin(a, "", "");
        waitFor(() -> texts(a).contains("请输入帐号"));
        // A password of a single space gets the same answer as an empty one.
        tapLogin(a, "admin", " ");
        waitFor(() -> texts(a).contains("请输入密码"));
        tapLogin(a, "admin", "wrong");
        waitFor(() -> texts(a).contains("用户名或密码错误"));
        // A refused login must leave no token behind.
        assertTrue(TextUtils.isEmpty(BaseDataSharedPreference.getSp().getToken()));

        // "Admin" with a capital letter is accepted and stored as user id "admin".
        tapLogin(a, "Admin", "123456");
        waitFor(() -> !TextUtils.isEmpty(BaseDataSharedPreference.getSp().getToken()));
        assertEquals("admin", BaseDataSharedPreference.getSp().getCurrentUserId());
        // the button's animation ends, then HomeActivity opens with the user info to fetch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = MgrTestSupport.nextActivity(a);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(HomeActivity.EXTRA_GET_USER_INFO, false));
        // Login finishes itself once home is started.
        assertTrue(a.isFinishing());
    }

    /** Back while the login button's animation runs: the screen closes and no HomeActivity opens after it. */
    @Test
    public void backDuringTheButtonAnimationOpensNoHome() throws Exception {
        org.robolectric.android.controller.ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // as a good login's answer starts it
        ((com.alsavo.manager.main.views.DDSubmitButton) c.get().findViewById(R.id.btn_login)).startButtonAnimation();
        c.get().onBackPressed();
        // Destroying the activity while its animation is pending is the case under test; any
        // delayed start after this would show up below.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The shadow still records started activities after destroy, so null means none was
        // started.
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void subAccountIsSentToTheAlert() throws Exception {
        // "editor" is a sub-account, so home closes itself and opens LoginAlertActivity.
        MgrTestSupport.signIn("editor");
        final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> home.isFinishing());
        assertEquals(LoginAlertActivity.class.getName(), MgrTestSupport.nextActivity(home).getComponent().getClassName());

        LoginAlertActivity alert = Robolectric.setupActivity(LoginAlertActivity.class);
        assertTrue(texts(alert).contains("您登录的是子账号，管理助手暂不支持子账号使用，请切换为主账号登录。"));
        assertTrue(MgrTestSupport.clickText(alert.getWindow().getDecorView(), "切换账号"));
        // Switching account clears the stored token before the login screen opens.
        assertTrue(TextUtils.isEmpty(BaseDataSharedPreference.getSp().getToken()));
        Intent login = MgrTestSupport.nextActivity(alert);
        // The login screen is opened with LOGIN_TYPE_QUIT as its login type.
        assertEquals(LoginActivity.LOGIN_TYPE_QUIT, login.getStringExtra(LoginActivity.LOGIN_TYPE));
    }
}
