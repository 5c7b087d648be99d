package com.alsavo.runtime.permisson;

import android.support.v4.app.FragmentActivity;

/**
 * Empty activity that hosts the permission fragment when permissions are asked for without an
 * Activity (from the Application); it closes once the answers are in.
 */
public class PermissionsActivity extends FragmentActivity {
}
