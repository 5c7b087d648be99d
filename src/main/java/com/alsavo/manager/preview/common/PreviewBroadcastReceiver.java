/*
 * Handles two broadcast actions. Push types 0 and 1 are forwarded to PreviewIntentService and keep
 * a bound PreviewConnectService timer alive, and type 2 unbinds it. A preview-start broadcast
 * opens the preview for the message it carries. The receiver keeps the binder handed back by its
 * connection callbacks, so the first type 0 or 1 push binds the service and later ones only reset
 * its timer.
 */
package com.alsavo.manager.preview.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.alsavo.manager.preview.utils.PreviewGotoUtil;
import com.alsavo.manager.preview.utils.PreviewInitUtil;
import com.alsavo.manager.preview.utils.PreviewNotifyUtil;

public class PreviewBroadcastReceiver extends BroadcastReceiver {
    private PreviewConnectService.ConnectServiceBinder serviceBinder;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (TextUtils.equals("preview_push", intent.getAction())) {
            // A missing type defaults to -1, which matches no case and is ignored.
            int type = intent.getIntExtra("type", -1);
            String message = intent.getStringExtra("message");
            switch (type) {
                case 0:
                case 1:
                    Intent intentService = new Intent(context, PreviewIntentService.class);
                    intentService.putExtra("type", type);
                    intentService.putExtra("message", message);
                    context.startService(intentService);
                    // With no binder held, bind with auto-create, which starts the countdown in
                    // the service's onCreate; otherwise restart the existing countdown from now.
                    if (serviceBinder == null) {
                        Intent intentConnect = new Intent(context, PreviewConnectService.class);
                        intentConnect.setAction("rainbow_timeout");
                        context.bindService(intentConnect, serviceConnection, Context.BIND_AUTO_CREATE);
                    } else {
                        serviceBinder.reset();
                    }
                    break;
                case 2:
                    // Unbinds only while a live binder is held, and clearing the field afterwards
                    // lets the next type 0 or 1 push bind again.
                    if (serviceBinder != null && serviceBinder.isBinderAlive()) {
                        context.unbindService(serviceConnection);
                        serviceBinder = null;
                    }
                    break;
            }
        } else if (TextUtils.equals("preview_start", intent.getAction())) {
            PreviewPushMessage data = (PreviewPushMessage) intent.getSerializableExtra("message");
            PreviewGotoUtil.startPreview(data);
            // The link-normal notice is sent only when the init util reports the service as
            // connected.
            if (PreviewInitUtil.isServiceConnect()) {
                PreviewNotifyUtil.notifyLinkNormal();
            }
        }
    }

    /**
     * Stores and clears the binder; the cast relies on PreviewConnectService returning its
     * ConnectServiceBinder from onBind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = ((PreviewConnectService.ConnectServiceBinder) service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }
    };
}
