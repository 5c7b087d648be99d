/*
 * Opens the app's main screen with an intent flagged to start a new task, resetting the task when
 * needed, together with the configured main UI name; null is always returned.
 */
package com.alsavo.dduri.context;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

/***
 * 打开小程序首页 action：home.
 * 参数module_id （要支持切换至到小程序内任意模块，首页会根据module_id设置首页tab tag）
 *
 */
public class DDMainUiContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object obj) {
        String module_id = uri.getQueryParameter("module_id");
        Intent it = new Intent();
        // 新任务栈并在需要时重置任务
        it.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // 切换首页tab
        if (!TextUtils.isEmpty(module_id)) {
            it.putExtra("module", module_id);
        }
        // The cast requires context.mContext to be an Activity.
        DDController.goToMainActivity((Activity) context.mContext, it, DDConfig.appConfig.appInfo.mainui);
        return null;
    }

}
