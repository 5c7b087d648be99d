/*
 * Listener for multiple-permission checks whose two callbacks do nothing, so it can be passed
 * where no reaction is needed or subclassed to override only one.
 */
package com.alsavo.manager.permission.listener;

import com.alsavo.manager.permission.MultiplePermissionsReport;
import com.alsavo.manager.permission.PermissionRequest;
import com.alsavo.manager.permission.PermissionToken;

import java.util.List;

public class EmptyMultiplePermissionsListener implements MultiplePermissionsListener {

  @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
  }

  @Override public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
  }
}
