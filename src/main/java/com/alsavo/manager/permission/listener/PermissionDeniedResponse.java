/*
 * Immutable record of one denied permission's name, kept in the report's denied list for
 * listeners.
 */
package com.alsavo.manager.permission.listener;

/**
 * A permission the user has denied.
 */
public final class PermissionDeniedResponse {
  private final String permissionName;

  public PermissionDeniedResponse(String permissionName) {
    this.permissionName = permissionName;
  }

  public String getPermissionName() {
    return permissionName;
  }
}
