/*
 * Robolectric tests for the member screens. The login test registers an email account through
 * DDMemberRest against the backend started before each test, then clears the local member. It then
 * drives LoginActivity through empty, partial, wrong and correct input, reading each outcome from
 * the latest toast. Finally it checks that the local member and the backend agree on who is logged
 * in, and hands over to MemberPagesTest for the user info rows. The contacts test pushes plain
 * ContactsItem objects through the ContactsUtil transformer and checks the resulting order.
 */
package com.alsavo.member;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.app.component.member.MemberFormPageTest;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.member.imservice.ContactsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Flowable;
import server.MemberHandler;

@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    /**
     * Runs before each test, so the contacts test also starts the backend even though it never
     * calls it.
     */
    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
    }

    /**
     * The login screen (account, password, 登录, then the other platforms) refuses empty fields with their messages,
     * shows the server's refusal, then logs the member in; the member, registered by email, sees its user info.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logsInThroughTheLoginScreen() throws Exception {
        // A one-element final array lets the anonymous callback set a flag that the waitFor lambda
        // below can poll.
        final boolean[] registered = {false};
        DDMemberRest.register(DDMemberRest.REGISTER_TYPE.EMAIL, "ann@example.com", "pw1", "Ann", null, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                registered[0] = true;
            }

            // An error leaves the flag unset, so waitFor never sees success.
            @Override
            public void onError(NetCode code) {
            }
        });
        waitFor(() -> registered[0]);
        // Drops any member the registration may have stored, so the login screen starts with no
        // one logged in and the assertions at the end reflect the login.
        DDMemberManager.clearAll();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.login_username);
        EditText password = login.findViewById(R.id.login_password);
        MemberFormPageTest.snapshot(login, "member-login.png");
        // Index 1 of each array is the y coordinate in the window, so the check compares the
        // username field's top with the commit button's top.
        int[] top = new int[2], bottom = new int[2];
        name.getLocationInWindow(top);
        login.findViewById(R.id.login_commit).getLocationInWindow(bottom);
        assertTrue("登录 below the fields", bottom[1] > top[1]);
        // With both fields empty, the message is asserted at once, with no waiting, so no server
        // reply is involved.
        login.login();
        assertEquals(login.getString(R.string.alsavo_string_437), ShadowToast.getTextOfLatestToast());
        name.setText("ann@example.com");
        login.login();
        // With the username set and the password still empty, a different local message is
        // expected.
        assertEquals(login.getString(R.string.alsavo_string_32), ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        login.login();
        // The server's refusal arrives later, so the toast is polled instead of read once.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("pw1");
        login.login();
        // A successful login finishes the activity, which is the signal that the answer has been
        // handled.
        waitFor(login::isFinishing);
        assertEquals("ann@example.com", DDMemberManager.getMember().getUsername());
        // The member id kept on the device must equal the id the test backend marks as current.
        assertEquals(DDMemberManager.getMemberId(), MemberHandler.current.currentId);
        MemberPagesTest.userInfoRowsOpenTheirEditors("ann@example.com", "member-info-email.png");
    }

    /** Contacts are indexed by the pinyin of their shown name and sorted, those without a letter last. */
    @Test
    public void indexesAndSortsContacts() {
        // Only nick_name is set: two Chinese names, one of digits and one Latin name.
        List<ContactsItem> items = new ArrayList<>();
        for (String n : new String[]{"张三", "123", "Alice", "李四"}) {
            ContactsItem c = new ContactsItem();
            c.nick_name = n;
            items.add(c);
        }
        // Flowable.just emits the whole list as a single item, and blockingFirst waits for the
        // transformed list.
        List<ContactsItem> sorted = Flowable.just(items).compose(ContactsUtil.addIndexAndSort()).blockingFirst();
        List<String> names = new ArrayList<>();
        for (ContactsItem c : sorted) {
            names.add(c.getShowName());
        }
        // Pinyin gives 李 "li" and 张 "zhang", so the order runs A, L, Z, and the digit name with no
        // letter comes last.
        assertEquals(Arrays.asList("Alice", "李四", "张三", "123"), names);
        // The name with no letter is indexed under "#".
        assertTrue(sorted.get(3).getLetters().equals("#"));
    }
}
