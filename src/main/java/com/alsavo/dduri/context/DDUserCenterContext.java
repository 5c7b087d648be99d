/*
 * openUri does nothing and always returns null. The two public methods take context, params,
 * callback and data arguments but use only the context and, for message, the data object, opening
 * the user center home or the message page.
 */
package com.alsavo.dduri.context;

import android.app.Activity;
import android.net.Uri;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.Map;

/**
 * 打开个人中心
 */
public class DDUserCenterContext implements DDUriContext {

    public DDUserCenterContext() {
    }

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object data) {
        return null;
    }

    /*action：home  跳至用户中心首页 */
    public void home(DDContext context, Map<String, Object> map, DDUriCallback callback, Object obj) {
        // Casts the context to Activity, so it must be one.
        DDController.goToUserCenter((Activity) context.mContext);
    }

    /*action：mymessage  跳至个人消息页面 */
    public void message(DDContext context, Map<String, Object> map, DDUriCallback callback, Object obj) {
        DDController.goToMyMessage(context.mContext, obj);
    }
}
