/*
 * Stand-in for the Bugtags SDK's ReportReceiver (com.bugtags.library, not served): "report finish" sends the tagged report.
 */
package com.bugtags.library.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bugtags.library.biz.BizSettings;

class ReportReceiver extends BroadcastReceiver {
    final ReportFragment owner;

    ReportReceiver(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BizSettings.getReportFinishAction().equals(intent.getAction())) {
            owner.submitReport();
        }
    }
}
