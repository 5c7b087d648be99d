/*
 * Callbacks for a check of several permissions at once: one receives the resulting report, the
 * other the requests needing a rationale together with a token.
 */
package com.alsavo.manager.permission.listener;

import com.alsavo.manager.permission.MultiplePermissionsReport;
import com.alsavo.manager.permission.PermissionRequest;
import com.alsavo.manager.permission.PermissionToken;

import java.util.List;

public interface MultiplePermissionsListener {
    void onPermissionsChecked(MultiplePermissionsReport report);

    void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token);
}
