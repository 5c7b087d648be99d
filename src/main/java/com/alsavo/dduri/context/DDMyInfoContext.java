/*
 * Opens the user's personal page. When the uri carries a non-empty member_id it goes straight to
 * the my-info screen; otherwise it opens the private login activity with the original uri as the
 * uri extra. Null is always returned.
 */
package com.alsavo.dduri.context;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.util.Map;

/***
 * 打开用户个人界面 action：userinfo
 */
public class DDMyInfoContext implements DDUriContext {

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object obj) {
        Map<String, Object> map = DDUriParser.getParamsMap(uri);
        String member_id = null;
        // A null params map is handled like a missing member_id.
        if (map != null) {
            member_id = (String) map.get("member_id");
        }
        if (TextUtils.isEmpty(member_id)) {
            Intent intent = new Intent();
            intent.putExtra("uri", uri);
            DDController.goToPrivateActivity(context.mContext, intent, "login");
        } else {
            DDController.goToMyInfo(context.mContext);
        }
        return null;
    }

}
