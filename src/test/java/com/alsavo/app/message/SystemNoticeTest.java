/*
 * Robolectric tests that start a local backend, register and log in a member through the app's own
 * model and presenter, then drive the message screens against that server. The first test lists
 * the member's system messages, checks the friend-request row and its accept button, clicks it,
 * and reads the stored message back from the server handler. The second posts a push over HTTP,
 * follows the user centre URI to the message home, and opens the push list. Each test starts the
 * backend and logs in first, so the fetched messages belong to the newly registered member.
 */
package com.alsavo.app.message;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.component.member.MemberFormPageTest;
import com.alsavo.app.message.notice.DDSystemNoticeFragment;
import com.alsavo.baseui.activity.DDModuleActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.app.component.member.MemberTest;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.app.component.member.model.DDLoginModelImpl;
import com.alsavo.app.component.member.model.DDRegisterModelImpl;
import com.alsavo.app.component.member.presenter.DDLoginPresenterImpl;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.rest.DDMemberRest;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.AppModulesHandler;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

    /** The member's system messages are listed, a friend request with its whole 接受 button; accepting a friend request there is kept by the server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsMessagesAndAcceptsFriendRequest() throws Exception {
        BaseuiTestSupport.startBackend();
        logIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDSystemNoticeFragment notices = new DDSystemNoticeFragment();
        // commitNow runs the transaction synchronously, so the fragment's view exists when
        // getView() is called on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notices).commitNow();

        ListView list = ((ListViewLayout) notices.getView().findViewById(R.id.notice_list)).getListView();
        // Counts only data rows, e.g. 1 header + 2 messages + 1 footer gives 4 - 1 - 1 = 2, and
        // waits until exactly two messages are loaded.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Position getHeaderViewsCount() is the first data row; passing a null convertView makes
        // the adapter build a fresh row that is not attached to the list.
        View request = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("请求添加你为好友", ((TextView) request.findViewById(R.id.user_msg_content)).getText().toString());
        View accept = request.findViewById(R.id.btn_add_friends_action_accept);
        assertEquals(View.VISIBLE, accept.getVisibility());
        // Idling the main looper lets pending layout passes finish, so the heights checked below
        // are measured values.
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the button up in the fragment's attached view tree, unlike the detached row above,
        // so its size reflects real layout.
        TextView shown = notices.getView().findViewById(R.id.btn_add_friends_action_accept); // 接受 reads whole on its row
        // The button's inner height, its height minus top and bottom padding, must be at least the
        // text layout's height, so the label is not cut off vertically.
        assertTrue(shown.isShown() && shown.getHeight() - shown.getPaddingTop() - shown.getPaddingBottom() >= shown.getLayout().getHeight());

        accept.performClick();
        await(() -> request.findViewById(R.id.tv_add_friends_accepted).getVisibility() == View.VISIBLE);
        // Reads the member's first stored message straight from the server handler; after
        // accepting, it must no longer be flagged as a friend request.
        JsonObject kept = AppModulesHandler.current.messages(DDMemberManager.getMemberId()).get(0);
        assertFalse(kept.get("isFriendsApply").getAsBoolean());
    }

    private static void logIn() throws Exception {
        // a member registers and logs in: the messages are the logged-in member's
        final int[] answers = new int[1];
        DDIOnFinishListener counter = new DDIOnFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                answers[0]++;
            }

            @Override
            public void onError(NetCode code) {
            }
        };
        new DDRegisterModelImpl().register(DDMemberRest.REGISTER_TYPE.EMAIL, "me@mail.example.com", "pw", "me", null, counter);
        // Errors are ignored, so a failed registration leaves the count at zero and this wait does
        // not pass.
        await(() -> answers[0] == 1);
        DDLoginPresenterImpl login = new DDLoginPresenterImpl();
        login.setModel(new DDLoginModelImpl());
        login.setView(new MemberTest.Screen());
        login.login("me@mail.example.com", "pw");
        await(DDMemberManager::isLogin);
    }

    /** The user centre's message entry opens the message home; its push button lists the messages pushed to the app. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messageHomeOpensTheAppsPushes() throws Exception {
        BaseuiTestSupport.startBackend();
        logIn();
        // setDoOutput makes the connection send a POST body to the push endpoint on channel app1.
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.baseUrl() + "rainbow/push?channel=app1").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"action\":\"preview_v3\",\"data\":{\"client_id\":\"client1\",\"target\":\"102\"}}".getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and requires the server to accept the push.
        assertEquals(200, c.getResponseCode());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(caller, "alsavo://usercenter/message", Boolean.TRUE);
        // openUri only records an intent on the caller; that intent is taken from the shadow and
        // used to start the module activity.
        Activity home = Robolectric.buildActivity(DDModuleActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        MemberFormPageTest.snapshot(home, "message_home.png");

        home.findViewById(R.id.message_push_btn).performClick();
        Activity pushes = Robolectric.buildActivity(DDModuleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = ((ListViewLayout) pushes.findViewById(R.id.push_list)).getListView();
        // At least one row, since the push list can hold more than the push sent above.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1);
        MemberFormPageTest.snapshot(pushes, "message_pushes.png");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The row's first child shows the pushed action name.
        assertEquals("preview_v3", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
    }
}
