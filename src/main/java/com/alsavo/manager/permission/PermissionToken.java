package com.alsavo.manager.permission;

/**
 * A token of the running request to check  a set of permissions.
 */
public interface PermissionToken {

  /**
   * Continues the request to check permissions
   */
  void continuePermissionRequest();

  /**
   * Cancels the request to check permissions
   */
  void cancelPermissionRequest();
}
