/*
 * Sends URIs that carry an encoded data_url value to the Youzan browser, and offers a logout that
 * clears the Youzan SDK session before telling the server. openUri takes everything after the key
 * and its separator, decodes it, and opens the result only if it is an HTTP URL.
 */
package com.alsavo.shop.youzan.uri;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.network.RetrofitInstance;
import com.alsavo.shop.youzan.rest.DDYouzanAccountRest;
import com.alsavo.shop.youzan.util.DDYouzanJumpUtils;
import com.youzan.androidsdk.YouzanSDK;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class DDYouzanUriContext implements DDUriContext {

  @SuppressLint("CheckResult")
  public void logout(DDContext context, Map<String, Object> parmas, DDUriCallback next,
      Object mark) {
    YouzanSDK.userLogout(DDUIApplication.getUIApp().getApplicationContext());
    // The server call is made after the local SDK logout. A successful reply is ignored, and a
    // failure only prints its stack trace.
    RetrofitInstance.createApi(DDYouzanAccountRest.class).postYouzanLogout()
        .subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object account) throws Exception {

      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
      }
    });
  }

  @Override
  public Object openUri(DDContext context, Uri uri, DDUriCallback next, Object mark) {
    String uristring = uri.toString();
    if (uristring.contains("data_url")) {
      int index = uristring.indexOf("data_url");
      if (index > 0) {
        // skip the key and the following separator character
        String encodeUrl = uristring.substring(index + "data_url".length() + 1);
        encodeUrl = Uri.decode(encodeUrl);
        // Decoded values that are not HTTP URLs are dropped without a reply.
        if (DDUtil.isHttpUrl(encodeUrl)) {
          DDYouzanJumpUtils.gotoYouzanBroswer(context.mContext, encodeUrl);
        }
      }
    }
    return null;
  }
}
