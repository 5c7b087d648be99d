/*
 * Stand-in for the Bugtags SDK's FabReceiver (com.bugtags.library, not served): the floating button's broadcasts: report, restart log, account.
 */
package com.bugtags.library.fab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bugtags.library.biz.BizSettings;

class FabReceiver extends BroadcastReceiver {
    final FabController owner;

    FabReceiver(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BizSettings.getReportAction().equals(action)) {
            owner.startLogReport();
        } else if (BizSettings.getRestartLogAction().equals(action)) {
            owner.showRestartLogDialog();
        } else if (BizSettings.getAccountAction().equals(action)) {
            owner.showLogoutDialog();
        }
    }
}
