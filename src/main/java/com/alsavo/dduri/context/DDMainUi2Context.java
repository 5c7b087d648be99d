/*
 * Posts the collapse query value, as a plain String, on the default EventBus, so String
 * subscribers can open or close the main menu. An absent or empty value posts nothing, and null is
 * always returned.
 */
package com.alsavo.dduri.context;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 控制首页主菜单的支持
 */
public class DDMainUi2Context implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object obj) {
        // 主菜单打开或关闭
        String collapse = uri.getQueryParameter("collapse");
        if (!TextUtils.isEmpty(collapse)) {
            EventBus.getDefault().post(collapse);
        }

        return null;
    }

}
