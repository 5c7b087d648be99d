/*
 * The caller first registers a subject per permission with setSubjectForPermission, then calls
 * requestPermissions. The system answer arrives in the int-coded onRequestPermissionsResult. That
 * method works out a rationale flag per permission and hands all three arrays to the package
 * overload. The overload emits one Permission to each subject, completes it and removes it, so the
 * map holds only requests still waiting. The fragment is retained, so the map survives when the
 * activity is recreated.
 */
package com.alsavo.runtime.permisson;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Headless fragment that asks the system for permissions and hands each answer to the subject
 * waiting for that permission.
 */
public class PermissionsFragment extends Fragment {

    /**
     * The fixed code lets the override ignore results from any other request made by this
     * fragment.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();
    private boolean mLogging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mSubjects and mLogging across configuration changes. Without
        // it, pending subjects would be lost and never answered.
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissions(@NonNull String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        // Each flag is false when the fragment is detached or the device is below M. Otherwise it
        // is the activity's shouldShowRequestPermissionRationale for that permission.
        boolean[] rationale = new boolean[permissions.length];
        FragmentActivity activity = getActivity();
        for (int i = 0; i < permissions.length; i++) {
            rationale[i] = activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.shouldShowRequestPermissionRationale(permissions[i]);
        }
        onRequestPermissionsResult(permissions, grantResults, rationale);
    }

    /**
     * Delivers each answer to its subject once and forgets the subject; the host activity closes
     * when it is the PermissionsActivity and no request is left.
     */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        for (int i = 0, size = permissions.length; i < size; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            // Removing the subject means each one is answered only once. A repeated result for the
            // same permission finds no subject and is only logged.
            PublishSubject<Permission> subject = mSubjects.remove(permissions[i]);
            if (subject == null) {
                Log.e(DDPermissions.TAG, "DDPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                continue;
            }
            // An index past the end of grantResults counts as denied rather than throwing.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            subject.onComplete();
        }
        // Only the PermissionsActivity host is finished, and only once no request is pending. Any
        // other host activity stays open.
        if (mSubjects.isEmpty() && getActivity() instanceof PermissionsActivity) {
            getActivity().finish();
        }
    }

    /**
     * checkSelfPermission is an API 23 method. Calling this while detached throws
     * IllegalStateException instead of returning false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(String permission) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("This fragment must be attached to an activity.");
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(String permission) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("This fragment must be attached to an activity.");
        }
        // Returns true when a device policy blocks the permission for this package.
        return activity.getPackageManager().isPermissionRevokedByPolicy(permission, activity.getPackageName());
    }

    PublishSubject<Permission> getSubjectByPermission(@NonNull String permission) {
        return mSubjects.get(permission);
    }

    boolean containsByPermission(@NonNull String permission) {
        return mSubjects.containsKey(permission);
    }

    /**
     * put returns the subject that was mapped before, or null. A replaced subject is no longer
     * reachable through this map.
     */
    PublishSubject<Permission> setSubjectForPermission(@NonNull String permission, @NonNull PublishSubject<Permission> subject) {
        return mSubjects.put(permission, subject);
    }

    void setLogging(boolean logging) {
        mLogging = logging;
    }

    /**
     * Messages are written only after setLogging(true).
     */
    void log(String message) {
        if (mLogging) {
            Log.d(DDPermissions.TAG, message);
        }
    }
}
