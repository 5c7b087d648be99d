package com.alsavo.manager.permission;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs listener callbacks on the main thread: at once when already there, else posted to it.
 */
final class PermissionMainThread {
  private final Handler handler = new Handler(Looper.getMainLooper());

  void execute(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      handler.post(runnable);
    }
  }
}
