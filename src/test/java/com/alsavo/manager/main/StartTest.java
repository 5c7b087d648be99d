/*
 * Checks the start-up wiring: the Robolectric application is the ManagerApplication instance, and
 * both Presenter.CLIENT_API and the stored client API equal LocalServer's base url. It then checks
 * that the launcher entry is WelcomeActivity. With no token, that screen starts LoginActivity and
 * finishes itself. Once a session with a token is saved, it starts HomeActivity instead.
 */
package com.alsavo.manager.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.context.Presenter;
import com.alsavo.manager.main.ui.HomeActivity;
import com.alsavo.manager.main.ui.LoginActivity;
import com.alsavo.manager.main.ui.WelcomeActivity;
import com.zenbefen.android.main.ManagerApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ManagerAppTest {
    @Test
    public void applicationStartsAndPointsTheApiAtTheLocalServer() {
        assertSame(RuntimeEnvironment.getApplication(), ManagerApplication.getInstance());
        // Both the constant and the stored preference are compared, so a start-up that sets only
        // one of them fails here.
        assertEquals(LocalServer.baseUrl(), Presenter.CLIENT_API);
        assertEquals(LocalServer.baseUrl(), BaseDataSharedPreference.getSp().getClientApi());
    }

    @Test
    public void launcherOpensLoginWithoutTokenAndHomeWithOne() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(WelcomeActivity.class.getName(), launchers.get(0).activityInfo.name);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The session is saved between two launches of the welcome screen, so the second launch
        // must see the new token rather than a value kept from the first.
        BaseDataSharedPreference.getSp().saveSession("admin", "token-1", "normal");
        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
