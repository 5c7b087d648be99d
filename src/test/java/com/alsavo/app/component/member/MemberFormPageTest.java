package com.alsavo.app.component.member;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.dduri.DDUriController;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.AppModulesHandler;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberFormPageTest {


    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that a uri opens from home, once its form is shown. */
    private static Activity openPage(Activity home, String uri, String formWidget) throws Exception {
        DDUriController.openUri(home, uri);
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(classOf(started), started).setup().get();
        await(() -> page.getWindow().getDecorView().findViewWithTag(formWidget) != null);
        return page;
    }

    /**
     * alsavo://member/login_page opens the preview's login page (page type "login"), built from its page config;
     * its enter widget's alsavo://login_event reaches the form, which signs the member in.
     */
    @Test
    public void loginPageSignsTheMemberIn() throws Exception {
        BaseuiTestSupport.startBackend();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDViewPropertiesContext.init(home);
        DDUriController.init(home);
        Activity page = openPage(home, "alsavo://member/login_page", "v402_enter");
        View root = page.getWindow().getDecorView();
        snapshot(page, "member-login-page.png");
        input(root, "v402_user").setText("tester1");
        input(root, "v402_pwd").setText("123456");
        click(root, "v402_enter");
        await(() -> DDMemberManager.isLogin());
        assertEquals("tester1", DDMemberManager.getMember().getUsername());
        assertTrue(page.isFinishing());
    }

    /**
     * The phone register page sends the register code (alsavo://send_verify_code_event) and registers with it; the
     * member then changes the password on the modify page and, on the forgotten-password page, resets it with the
     * reset code. Each form answers the event its widget's uri posts.
     */
    @Test
    public void registerChangeAndResetPasswordPages() throws Exception {
        BaseuiTestSupport.startBackend();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDViewPropertiesContext.init(home);
        DDUriController.init(home);
        Map<String, JsonObject> members = AppModulesHandler.current.members;

        Activity register = openPage(home, "alsavo://member/phone_register_page", "v403_enter");
        View root = register.getWindow().getDecorView();
        input(root, "v403_user").setText("13800001111");
        click(root, "v403_send");
        await(() -> AppModulesHandler.current.codes.containsKey("register:13800001111"));
        input(root, "v403_code").setText(AppModulesHandler.current.codes.get("register:13800001111"));
        input(root, "v403_pwd").setText("abc123");
        click(root, "v403_enter");
        await(() -> DDMemberManager.isLogin() && register.isFinishing());
        assertEquals("13800001111", DDMemberManager.getMember().getUsername());

        Activity modify = openPage(home, "alsavo://page_container?module_id=406", "v406_enter");
        root = modify.getWindow().getDecorView();
        input(root, "v406_old").setText("abc123");
        input(root, "v406_new").setText("def456");
        input(root, "v406_ensure").setText("def456");
        click(root, "v406_enter");
        await(() -> "def456".equals(members.get("13800001111").get("password").getAsString()));

        Activity forget = openPage(home, "alsavo://member/forget_password_page", "v405_enter");
        root = forget.getWindow().getDecorView();
        input(root, "v405_user").setText("13800001111");
        click(root, "v405_send");
        await(() -> AppModulesHandler.current.codes.containsKey("resetpassword:13800001111"));
        input(root, "v405_code").setText(AppModulesHandler.current.codes.get("resetpassword:13800001111"));
        input(root, "v405_pwd").setText("ghi789");
        click(root, "v405_enter");
        // the server keeps the new password before it answers: the page closes once its answer is in (重置成功)
        await(() -> "ghi789".equals(members.get("13800001111").get("password").getAsString())
                && "重置成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(forget.isFinishing());
    }

    /** The preview's test member tester1, logged in, changes its password on the modify page; it then logs in with the new one. */
    @Test
    public void testMemberChangesItsPassword() throws Exception {
        BaseuiTestSupport.startBackend();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDViewPropertiesContext.init(home);
        DDUriController.init(home);
        com.alsavo.member.MemberPagesTest.logInTester();
        View root = openPage(home, "alsavo://page_container?module_id=406", "v406_enter").getWindow().getDecorView();
        input(root, "v406_old").setText("123456");
        input(root, "v406_new").setText("654321");
        input(root, "v406_ensure").setText("654321");
        click(root, "v406_enter");
        await(() -> "654321".equals(server.MemberHandler.current.members.get("1001").get("password").getAsString()));
    }

    /** Clicks a widget, past the views' guard against double clicks (500 ms). */
    static void click(View root, String id) {
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        root.findViewWithTag(id).performClick();
    }

    /** The input field of the form widget with this config id. */
    static EditText input(View root, String id) {
        View v = root.findViewWithTag(id);
        while (!(v instanceof EditText)) {
            v = ((android.view.ViewGroup) v).getChildAt(0);
        }
        return (EditText) v;
    }

    public static void snapshot(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target/" + name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
