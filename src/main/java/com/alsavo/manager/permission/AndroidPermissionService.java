/*
 * Puts the support-library permission calls behind instance methods, so permission code goes
 * through one object rather than the static ContextCompat and ActivityCompat helpers. The two
 * Activity-based calls tolerate a null activity.
 */
package com.alsavo.manager.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

class AndroidPermissionService {

  AndroidPermissionService() {
  }

  int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
    return ContextCompat.checkSelfPermission(context, permission);
  }

  void requestPermissions(@Nullable Activity activity, @NonNull String[] permissions,
      int requestCode) {
    // With no activity, nothing is requested and no result callback will follow.
    if (activity == null) {
      return;
    }

    ActivityCompat.requestPermissions(activity, permissions, requestCode);
  }

  boolean shouldShowRequestPermissionRationale(@Nullable Activity activity,
      @NonNull String permission) {
    // With no activity, no rationale is reported as needed.
    if (activity == null) {
      return false;
    }

    return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
  }
}
