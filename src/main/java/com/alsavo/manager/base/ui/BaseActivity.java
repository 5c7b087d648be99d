/*
 * Base activity whose onCreate stores the activity as a Context and an Activity, creates a Handler
 * and reads the primary theme color, so these fields are usable only after super.onCreate.
 * requestPermission combines checking a permission with asking for it.
 */
package com.alsavo.manager.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alsavo.manager.base.R;

public class BaseActivity extends BaseLogActivity {
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Created in onCreate on the main thread, so work posted to it runs on the main thread.
     */
    protected Handler mHandler;
    protected int themeColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mHandler = new Handler();
        themeColor = ContextCompat.getColor(mContext,R.color.app_primary_color);
    }


    /**
     * Returns true only when the permission is already granted. Otherwise it shows runTip as a
     * toast when the system says a rationale should be shown, or else asks for the permission,
     * with the answer delivered to onRequestPermissionsResult under requestCode. In both of these
     * cases it returns false.
     */
    public boolean requestPermission(String permission, String runTip, int requestCode){
        if (ContextCompat.checkSelfPermission(mActivity, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                // Show the explanation to the user.
                Toast.makeText(this, runTip, Toast.LENGTH_SHORT).show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);

            }
            return false;
        } else {
            return true;
        }
    }

}
