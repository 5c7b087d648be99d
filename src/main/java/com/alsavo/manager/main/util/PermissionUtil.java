/*
 * Maps a few permission group codes to Android runtime permission names and hands them to one
 * shared PermissionInstance for checking. It then routes the platform's grant results back to that
 * same instance. requestPermissions resolves the group, points the shared instance at the calling
 * activity and starts the check. onPermissionsRequested takes the arrays from the activity's
 * permission result callback and splits them into granted and denied sets. The static instance is
 * the only state, so results go to whichever activity requested last.
 */
package com.alsavo.manager.main.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alsavo.manager.permission.PermissionInstance;
import com.alsavo.manager.permission.listener.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtil {

    /**
     * Group codes accepted by requestPermissions; each code picks a fixed list in
     * getGroupPermissions.
     */
    public static final int TYPE_CONTACTS = 0;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_STORAGE = 3;
    public static final int TYPE_PHONE = 4;

    /**
     * Created lazily on the first request and reused afterwards; its context is replaced on each
     * later request.
     */
    private static PermissionInstance instance;

    public static void requestPermissions(Activity activity, int groupType,
                                          MultiplePermissionsListener multiplePermissionsListener) {
        List<String> permissions = getGroupPermissions(groupType);
        // A code that resolves to no permissions returns here without creating or touching the
        // shared instance, so the listener is never called.
        if (permissions != null && permissions.size() > 0) {
            initialize(activity);
            instance.checkPermissions(multiplePermissionsListener, permissions);
        }
    }

    /**
     * Initialize the permission instance.
     *
     * @param context Context to associated with this permission instance.
     *                This needs to be an activity context.
     */
    private static void initialize(Activity context) {
        // Keeping one instance gives one receiver for results, so only its context is switched to
        // the new activity.
        if (instance == null) {
            instance = new PermissionInstance(context);
        } else {
            instance.setContext(context);
        }
    }

    public static void onPermissionsRequested(String[] permissions, int[] grantResults) {
        Collection<String> grantedPermissions = new LinkedList<>();
        Collection<String> deniedPermissions = new LinkedList<>();
        // permissions and grantResults are read pairwise by index, so they must be the same
        // length, as the platform callback supplies them.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int pid = grantResults[i];
            // Any value other than PERMISSION_DENIED counts as granted.
            if (pid == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            } else {
                grantedPermissions.add(permission);
            }
        }
        // If no request was ever made, the results are dropped. Granted permissions are reported
        // before denied ones.
        if (instance != null) {
            instance.onPermissionRequestGranted(grantedPermissions);
            instance.onPermissionRequestDenied(deniedPermissions);
        }
    }

    public static void startAppSettings(Context context) {
        // Opens the system app-details screen for this app through a uri of the form
        // "package:<this app's package name>".
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), (String) null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Builds a new list on each call; a code with no matching case gives an empty list.
     */
    private static List<String> getGroupPermissions(int groupType) {
        List<String> permissions = new ArrayList<>();
        switch (groupType) {
            case TYPE_CONTACTS: {
                break;
            }
            case TYPE_LOCATION: {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            }
            case TYPE_CAMERA: {
                permissions.add(Manifest.permission.CAMERA);
                break;
            }
            case TYPE_STORAGE: {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            }
            case TYPE_PHONE: {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                break;
            }
            default: {
                break;
            }
        }
        return permissions;
    }
}
