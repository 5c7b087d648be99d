package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alsavo.dduri.context.DDQrscanContext;
import com.alsavo.manager.main.ui.HomeActivity;
import com.alsavo.manager.main.ui.WebActivity;
import com.zenbefen.android.main.ui.ScanEWMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends ManagerAppTest {

    /** With the camera granted, scan opens the scanning screen; a scanned link comes back to home and opens in the web screen. */
    @Test
    public void scanOpensTheScannerAndItsResultComesBackHome() throws Exception {
        MgrTestSupport.signIn("admin");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.onMenuClick(5000, null);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        final Intent[] scanner = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && next.getComponent() == null
                    && ScanEWMActivity.class.getName().equals(next.resolveActivity(home.getPackageManager()).getClassName())) {
                scanner[0] = next;
            }
            return scanner[0] != null;
        });
        // no camera here: the scanned text is handed back the way the scanning screen hands it
        DDQrscanContext.onScanResult("{\"uri\":\"http://example.com/app\"}");
        Intent web = MgrTestSupport.nextActivity(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/app", web.getStringExtra("url"));
    }
}
