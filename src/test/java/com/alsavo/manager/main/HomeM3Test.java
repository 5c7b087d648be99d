/*
 * Opens the alternative home, HomeActivity_M3, with the same extras the login screen gives
 * HomeActivity: a reveal start point and a flag to fetch user info. The test waits until the
 * project name is shown, then checks that its share entry starts AppClientsList in "share" mode.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.manager.main.ui.AppClientsList;
import com.alsavo.manager.main.ui.HomeActivity;
import com.alsavo.manager.main.ui.HomeActivity_M3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code's alternative home, opened as the login screen opens home: with the button's location. */
@RunWith(RobolectricTestRunner.class)
public class HomeM3Test extends ManagerAppTest {
    @Test
    public void revealsThenShowsTheProjectAndSharesItsApps() throws Exception {
        MgrTestSupport.signIn("admin");
        // {100, 400} is the x, y position the reveal starts from; EXTRA_GET_USER_INFO makes the
        // screen load the user from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_M3.class)
                .putExtra(HomeActivity.EXTRA_LOCATION, new int[]{100, 400}).putExtra(HomeActivity.EXTRA_GET_USER_INFO, true);
        // visible() attaches the window so that view-dependent work such as the reveal can run.
        final HomeActivity_M3 home = Robolectric.buildActivity(HomeActivity_M3.class, intent).setup().visible().get();
        waitFor(() -> "叮铛资讯".contentEquals(((TextView) home.findViewById(R.id.tv_app_name)).getText()));
        assertTrue(MgrTestSupport.clickText(home.getWindow().getDecorView(), "分享应用"));
        Intent share = MgrTestSupport.nextActivity(home);
        assertEquals(AppClientsList.class.getName(), share.getComponent().getClassName());
        assertEquals("share", share.getStringExtra(AppClientsList.EXTRA_TYPE));
        // Runs one more 20 ms step of the main looper before the test ends, because the condition
        // is true at once.
        waitFor(() -> true);
    }
}
