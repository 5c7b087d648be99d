/*
 * Opens the private youzan_browser activity for a URI, passing the URI's url query parameter on to
 * it as the intent's url extra.
 */
package com.alsavo.shop.youzan.uri;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDYouzanContext implements DDUriContext {

  @Override
  public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object mark) {

    String url = uri.getQueryParameter("url");
    // A missing or empty url parameter opens nothing, and the method returns null either way.
    if (!TextUtils.isEmpty(url)) {
      Intent intent = new Intent();
      intent.putExtra("url", url);
      DDController.goToPrivateActivity(context.mContext, intent, "youzan_browser");
    }
    return null;
  }
}
