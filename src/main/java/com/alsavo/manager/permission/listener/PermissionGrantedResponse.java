/*
 * Immutable record of one granted permission's name, kept in the report's granted list for
 * listeners.
 */
package com.alsavo.manager.permission.listener;

/**
 * A permission the user has granted.
 */
public final class PermissionGrantedResponse {
  private final String permissionName;

  public PermissionGrantedResponse(String permissionName) {
    this.permissionName = permissionName;
  }

  public String getPermissionName() {
    return permissionName;
  }
}
