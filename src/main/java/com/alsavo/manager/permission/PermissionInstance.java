/*
 * Checks a group of permissions for one context. Permissions already granted go straight into the
 * report, and the rest wait in the pending set until the system is asked for them, after the
 * listener shows a rationale if any of them needs one. The activity hands results back through
 * onPermissionRequestGranted and onPermissionRequestDenied, which move names from pending into the
 * report. When pending empties, the report goes to the listener once. A new checkPermissions call
 * replaces the listener, report and pending set of any unfinished check.
 */
package com.alsavo.manager.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alsavo.manager.permission.listener.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a set of permissions for one activity. Granted ones are reported at once; the others are
 * requested from the system (after the rationale when the system asks for one), and the report is
 * delivered when the activity hands the results back through onPermissionRequestGranted/Denied.
 */
public final class PermissionInstance {
  private static final int PERMISSIONS_REQUEST_CODE = 42;

  private final AndroidPermissionService service = new AndroidPermissionService();
  private final PermissionMainThread thread = new PermissionMainThread();
  private Context context;
  private MultiplePermissionsListener listener;
  private MultiplePermissionsReport report;
  private final Set<String> pending = new LinkedHashSet<>();

  public PermissionInstance(Context context) {
    this.context = context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void checkPermissions(MultiplePermissionsListener listener, Collection<String> permissions) {
    this.listener = new MultipleThreadDecorator(listener, thread);
    report = new MultiplePermissionsReport();
    // Starting over drops names still pending from an earlier check, so later results only count
    // for permissions pending in this one.
    pending.clear();
    List<PermissionRequest> rationale = new ArrayList<>();
    Activity activity = context instanceof Activity ? (Activity) context : null;
    for (String permission : permissions) {
      if (service.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
        report.addGranted(permission);
      } else {
        pending.add(permission);
        if (service.shouldShowRequestPermissionRationale(activity, permission)) {
          rationale.add(new PermissionRequest(permission));
        }
      }
    }
    // An empty pending set means every permission was already granted, or none were given, so the
    // report is delivered without asking the system.
    if (pending.isEmpty()) {
      deliver();
    } else if (rationale.isEmpty()) {
      requestPending();
    } else {
      this.listener.onPermissionRationaleShouldBeShown(rationale, new PermissionToken() {
        @Override public void continuePermissionRequest() {
          requestPending();
        }

        @Override public void cancelPermissionRequest() {
          // Cancelling denies every permission still pending. The copy is needed because
          // onPermissionRequestDenied removes from pending while it loops.
          onPermissionRequestDenied(new ArrayList<>(pending));
        }
      });
    }
  }

  private void requestPending() {
    Activity activity = context instanceof Activity ? (Activity) context : null;
    service.requestPermissions(activity, pending.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
  }

  public void onPermissionRequestGranted(Collection<String> permissions) {
    for (String permission : permissions) {
      // remove returns false for names not pending, so a name reported twice or never asked for is
      // not added to the report.
      if (pending.remove(permission)) {
        report.addGranted(permission);
      }
    }
    deliverWhenAnswered();
  }

  public void onPermissionRequestDenied(Collection<String> permissions) {
    for (String permission : permissions) {
      if (pending.remove(permission)) {
        report.addDenied(permission);
      }
    }
    deliverWhenAnswered();
  }

  private void deliverWhenAnswered() {
    // Checking for null stops a second delivery, because deliver clears the listener.
    if (pending.isEmpty() && listener != null) {
      deliver();
    }
  }

  private void deliver() {
    // The field is cleared before the callback so that, if the callback starts a new check, that
    // check's listener is not wiped afterwards.
    MultiplePermissionsListener target = listener;
    listener = null;
    target.onPermissionsChecked(report);
  }
}
