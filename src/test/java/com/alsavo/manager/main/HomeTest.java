/*
 * Checks HomeActivity against admin's data on the server: statistics, project, menu grid and the
 * update offer, what each tile does, refusal for a user without an app, and the back key and
 * camera permission. Before each test, admin is signed in and the activity is opened. Setup ends
 * only once today's active count shows "96" and the app program is stored, so every test starts
 * from a fully loaded home.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.texts;
import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.main.ui.HomeActivity;
import com.zenbefen.android.main.UserSharedPreference;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ManagerAppTest {
    /**
     * Set again by openHome before each test; userWithoutAppIsRefusedTheTiles builds its own
     * screen instead.
     */
    private HomeActivity home;

    /** Signs admin in and opens home; it has loaded when the statistics and the project are in. */
    @Before
    public void openHome() throws Exception {
        MgrTestSupport.signIn("admin");
        home = Robolectric.setupActivity(HomeActivity.class);
        // Both conditions are needed because the statistics and the project come from separate
        // server answers that may arrive in either order.
        waitFor(() -> "96".contentEquals(((TextView) home.findViewById(R.id.home_active_today)).getText())
                && UserSharedPreference.getSp().getAppProgram() != null);
    }

    @Test
    public void showsStatisticsProjectGridAndVersionUpdate() throws Exception {
        // These counts come from the server's statistics answer, which is already in by the time
        // setup ends.
        assertEquals("310", ((TextView) home.findViewById(R.id.home_active_yesterday)).getText().toString());
        assertEquals("35", ((TextView) home.findViewById(R.id.home_regist_yesterday)).getText().toString());
        assertEquals("1280", ((TextView) home.findViewById(R.id.home_regist_total)).getText().toString());
        assertTrue(texts(home).contains("叮铛资讯"));
        assertEquals("admin", UserSharedPreference.getSp().getUserData().getUser_name());
        RecyclerView grid = home.findViewById(R.id.home_menu_grid);
        // The grid holds nine tiles, including ones such as customer service that only show a
        // notice.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertTrue(texts(home).containsAll(Arrays.asList("内容管理", "订单管理", "预览应用", "客服")));
        // the server has a newer version than this app: the update dialog is offered
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
    }

    @Test
    public void tilesOpenContentOrdersOrSayComingSoon() throws Exception {
        RecyclerView grid = home.findViewById(R.id.home_menu_grid);
        grid.getChildAt(0).performClick();
        // Only the package prefix is checked: tile 0 opens a screen under publish and tile 1 one
        // under orders.
        assertTrue(MgrTestSupport.nextActivity(home).getComponent().getClassName().startsWith("com.alsavo.manager.publish."));
        grid.getChildAt(1).performClick();
        assertTrue(MgrTestSupport.nextActivity(home).getComponent().getClassName().startsWith("com.alsavo.manager.orders."));
        grid.getChildAt(3).performClick();
        // Tile 3 has no screen yet and shows the "coming soon" text in home's window instead.
        waitFor(() -> texts(home).contains(home.getString(R.string.toast_option_wait)));
    }

    /** A user without an app is told so, and the tiles open nothing. */
    @Test
    public void userWithoutAppIsRefusedTheTiles() throws Exception {
        // "newbie" has no app on the server, so home shows 未创建应用 and leaves the current guid
        // empty.
        MgrTestSupport.signIn("newbie");
        HomeActivity newbie = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> texts(newbie).contains("未创建应用"));
        assertEquals("", BaseDataSharedPreference.getSp().getCurrentGuid());
        RecyclerView grid = newbie.findViewById(R.id.home_menu_grid);
        grid.getChildAt(0).performClick();
        // With no app selected, tile 0 starts nothing.
        assertNull(MgrTestSupport.nextActivity(newbie));
    }

    @Test
    public void backOnceOnlyWarnsAndScanAsksForTheCamera() throws Exception {
        // A single back press only warns: a toast appears and the activity keeps running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.confirm_back_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The call goes straight to onMenuClick with item 5000 and no view, as the scan entry
        // would; the camera permission request is what it must trigger.
        home.onMenuClick(5000, null);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The request code is read back from the recorded request so the denial reaches the right
        // handler.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> texts(home).contains(home.getString(R.string.permission_tip_camera)));
    }
}
