/*
 * Wraps a MultiplePermissionsListener so that both of its callbacks are handed to the given
 * PermissionMainThread's execute, not run directly on the caller's thread. The arguments are
 * captured as finals and forwarded unchanged inside each Runnable.
 */
package com.alsavo.manager.permission;

import com.alsavo.manager.permission.listener.MultiplePermissionsListener;

import java.util.List;

/**
 * Decorator that forwards the listener callbacks onto the given thread.
 */
final class MultipleThreadDecorator implements MultiplePermissionsListener {

  /**
   * The wrapped listener, which receives every callback only through thread.execute.
   */
  private final MultiplePermissionsListener listener;
  private final PermissionMainThread thread;

  public MultipleThreadDecorator(MultiplePermissionsListener listener, PermissionMainThread thread) {
    this.thread = thread;
    this.listener = listener;
  }

  @Override public void onPermissionsChecked(final MultiplePermissionsReport report) {
    thread.execute(new Runnable() {
      @Override public void run() {
        listener.onPermissionsChecked(report);
      }
    });
  }

  /**
   * The token is forwarded unchanged, so the listener can continue or cancel the request from the
   * thread it runs on.
   */
  @Override public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions,
      final PermissionToken token) {
    thread.execute(new Runnable() {
      @Override public void run() {
        listener.onPermissionRationaleShouldBeShown(permissions, token);
      }
    });
  }
}
