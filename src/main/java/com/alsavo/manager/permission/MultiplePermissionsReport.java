/*
 * Collects the outcome of one permission check in two lists, one for granted permissions and one
 * for denied ones. The checker in this package fills it, and listeners read it after delivery.
 */
package com.alsavo.manager.permission;

import com.alsavo.manager.permission.listener.PermissionDeniedResponse;
import com.alsavo.manager.permission.listener.PermissionGrantedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one check: which permissions were granted and which denied.
 */
public final class MultiplePermissionsReport {
  private final List<PermissionGrantedResponse> granted = new ArrayList<>();
  private final List<PermissionDeniedResponse> denied = new ArrayList<>();

  /**
   * Package-private, so only classes in this package, such as the checker, can add to the report.
   */
  void addGranted(String permission) {
    granted.add(new PermissionGrantedResponse(permission));
  }

  void addDenied(String permission) {
    denied.add(new PermissionDeniedResponse(permission));
  }

  public List<PermissionGrantedResponse> getGrantedPermissionResponses() {
    return granted;
  }

  public List<PermissionDeniedResponse> getDeniedPermissionResponses() {
    return denied;
  }

  /**
   * True whenever the denied list is empty, including a check of no permissions at all, where both
   * lists stay empty.
   */
  public boolean areAllPermissionsGranted() {
    return denied.isEmpty();
  }
}
