/*
 * Drives the member presenters (send code, register, forget password, login) directly, with no
 * pages, against the local backend started before each test. One Screen stands in for every view
 * and counts its callbacks, so assertions read counts instead of UI state. Each presenter answer,
 * success or refusal, ends in disMissLoading, so done is the sync point that answers(n) waits on.
 * Codes the server issues are read back from AppModulesHandler.current.codes under "type:number"
 * keys rather than from an SMS.
 */
package com.alsavo.app.component.member;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.interfaces.sendcode.DDISendVerifyCodeView;
import com.alsavo.app.component.member.model.DDLoginModelImpl;
import com.alsavo.app.component.member.presenter.DDForgetPresenterImpl;
import com.alsavo.app.component.member.presenter.DDLoginPresenterImpl;
import com.alsavo.app.component.member.presenter.DDRegisterPresenterImpl;
import com.alsavo.app.component.member.presenter.DDSendVerifyCodePresenterImpl;
import com.alsavo.app.component.member.util.DDVerifyUtil;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppModulesHandler;

/**
 * Implements both view interfaces so that one instance can be handed to every presenter's setView.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /** A screen that counts the presenters' answers. */
    public static class Screen implements DDILoginView, DDISendVerifyCodeView {
        /**
         * Raised on every answer, refusals included; answers() waits on it.
         */
        int done;
        /**
         * Counts successful steps that move on to the next page.
         */
        int next;
        /**
         * Counts sends whose code was accepted and whose resend countdown started.
         */
        int countDowns;

        @Override
        public void disMissLoading() {
            done++;
        }

        @Override
        public void openNextPage() {
            next++;
        }

        @Override
        public void countDown() {
            countDowns++;
        }
    }

    /**
     * Shared by every presenter in a test, so counts add up across steps: next is 1 after
     * registering, 2 after the reset, 3 after the second login.
     */
    private final Screen screen = new Screen();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that each presenter's requests reach the local server.
        BaseuiTestSupport.startBackend();
    }

    /**
     * Waits for a total, not a delta: answers(3) holds until done has reached at least 3 since the
     * test began.
     */
    private void answers(int answers) throws Exception {
        await(() -> screen.done >= answers);
    }

    /**
     * A phone member registers with the code sent to the number, logs in, forgets the password and
     * sets a new one with a reset code, then logs in with it.
     */
    @Test
    public void registersLogsInAndResetsThePasswordWithCodes() throws Exception {
        DDSendVerifyCodePresenterImpl send = new DDSendVerifyCodePresenterImpl();
        send.setView(screen);
        send.sendSmsCode(DDMemberRest.SEND_TYPE.REGISTER, "13800000001");
        answers(1);
        // The latest toast is the failure message, so a refused send shows the server's reason.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, screen.countDowns);
        String code = AppModulesHandler.current.codes.get("register:13800000001");

        DDRegisterPresenterImpl register = new DDRegisterPresenterImpl();
        register.setView(screen);
        register.register(DDMemberRest.REGISTER_TYPE.MOBILE, "13800000001", "pw1", "13800000001", code);
        answers(2);
        assertEquals(1, screen.next);
        assertEquals("13800000001", DDMemberManager.getMember().getUsername());

        // Fills the "resetpassword:" code that the forget call reads next.
        send.sendSmsCode(DDMemberRest.SEND_TYPE.RESET_PASSWORD, "13800000001");
        answers(3);
        DDForgetPresenterImpl forget = new DDForgetPresenterImpl();
        forget.setView(screen);
        forget.forget("13800000001", "pw2", AppModulesHandler.current.codes.get("resetpassword:13800000001"));
        answers(4);
        assertEquals(2, screen.next);

        DDLoginPresenterImpl login = new DDLoginPresenterImpl();
        login.setModel(new DDLoginModelImpl());
        login.setView(screen);
        // The old password is now refused: done reaches 5 but next stays 2.
        login.login("13800000001", "pw1");
        answers(5);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        login.login("13800000001", "pw2");
        answers(6);
        assertEquals(3, screen.next);
        assertEquals(DDApplication.getApp().getString(com.alsavo.app.member.widget.R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    /** An empty field is refused with the field's message and no request; a wrong code is refused by the server. */
    @Test
    public void refusesEmptyFieldsAndWrongCodes() throws Exception {
        DDLoginPresenterImpl login = new DDLoginPresenterImpl();
        login.setModel(new DDLoginModelImpl());
        login.setView(screen);
        // An empty password is refused before any request, so done is already 1 without awaiting.
        login.login("tester1", "");
        assertEquals(1, screen.done);
        assertEquals(DDApplication.getApp().getString(com.alsavo.app.member.widget.R.string.input_psw), ShadowToast.getTextOfLatestToast());

        DDRegisterPresenterImpl register = new DDRegisterPresenterImpl();
        register.setView(screen);
        register.register(DDMemberRest.REGISTER_TYPE.MOBILE, "13800000002", "pw", "13800000002", "");
        assertEquals(2, screen.done);
        assertEquals(DDApplication.getApp().getString(com.alsavo.app.member.widget.R.string.input_verify_code), ShadowToast.getTextOfLatestToast());
        // No code was ever sent for this number, so the server refuses "000000" and creates no
        // member.
        register.register(DDMemberRest.REGISTER_TYPE.MOBILE, "13800000002", "pw", "13800000002", "000000");
        answers(3);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.next);
        assertNull(AppModulesHandler.current.members.get("13800000002"));

        assertTrue(DDVerifyUtil.checkEmail("a.b@mail.example.com"));
        assertFalse(DDVerifyUtil.checkEmail("13800000002"));
    }
}
