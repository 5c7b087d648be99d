/*
 * Drives PermissionUtil.requestPermissions from Robolectric activities and records what it hands
 * back through one listener: reports go into reports, and rationale tokens go into tokens. The
 * first case is a permission already granted, which is reported at once. The second is a group
 * that must be asked, which is reported only after onPermissionsRequested answers it, and only
 * once. The third is a rationale whose token is cancelled, which is reported as denied. JUnit
 * builds a new instance for each test, so both lists start empty every time.
 */
package com.alsavo.manager.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alsavo.manager.main.util.PermissionUtil;
import com.alsavo.manager.permission.MultiplePermissionsReport;
import com.alsavo.manager.permission.PermissionRequest;
import com.alsavo.manager.permission.PermissionToken;
import com.alsavo.manager.permission.listener.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {
    private final List<MultiplePermissionsReport> reports = new ArrayList<>();
    private final List<PermissionToken> tokens = new ArrayList<>();
    /**
     * Each callback only stores its argument. The assertions that follow each call expect the
     * callback to have run by the time that call returns.
     */
    private final MultiplePermissionsListener listener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            reports.add(report);
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            tokens.add(token);
        }
    };

    @Test
    public void grantedPermissionsAreReportedAtOnce() {
        // The grant is set on the application shadow before the request, so nothing is asked and
        // the single report lists CAMERA as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtil.requestPermissions(Robolectric.setupActivity(Activity.class), PermissionUtil.TYPE_CAMERA, listener);
        assertEquals(1, reports.size());
        assertEquals(Manifest.permission.CAMERA, reports.get(0).getGrantedPermissionResponses().get(0).getPermissionName());
    }

    @Test
    public void askedPermissionsAreReportedOnceAllAreAnswered() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PermissionUtil.requestPermissions(activity, PermissionUtil.TYPE_STORAGE, listener);
        // TYPE_STORAGE asks for two permissions in one system request. With neither granted, no
        // report exists until the answer comes back.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(reports.isEmpty());
        // The answer grants write and denies read, so the one report splits into one granted
        // response and one denied response.
        PermissionUtil.onPermissionsRequested(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, reports.size());
        assertEquals(1, reports.get(0).getGrantedPermissionResponses().size());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, reports.get(0).getDeniedPermissionResponses().get(0).getPermissionName());
        // a late second answer reports nothing more
        PermissionUtil.onPermissionsRequested(new String[0], new int[0]);
        assertEquals(1, reports.size());
    }

    @Test
    public void cancelledRationaleDeniesTheRequest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Marking READ_PHONE_STATE as needing a rationale makes the request stop at
        // onPermissionRationaleShouldBeShown with a token instead of asking.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        PermissionUtil.requestPermissions(activity, PermissionUtil.TYPE_PHONE, listener);
        assertEquals(1, tokens.size());
        // Cancelling the token ends the request, and the report then lists the phone permission as
        // denied.
        tokens.get(0).cancelPermissionRequest();
        assertEquals(Manifest.permission.READ_PHONE_STATE, reports.get(0).getDeniedPermissionResponses().get(0).getPermissionName());
    }
}
