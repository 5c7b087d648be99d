package com.alsavo.manager.permission;

/**
 * One permission that still has to be asked for.
 */
public final class PermissionRequest {
  private final String name;

  public PermissionRequest(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
