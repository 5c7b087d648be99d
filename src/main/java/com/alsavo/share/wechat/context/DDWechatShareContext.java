/*
 * Handles a WeChat share request that arrives as a URI by parsing it into a map and passing the
 * map to share. share checks the stored "wxRegiste" flag as the Moments handler does, but it acts
 * differently after registration. It returns only when the flag is still unset after the
 * registration URI is opened; otherwise it goes on to share in the same call. The parameters,
 * including share_type and extra_url, are passed to WechatShareUtils.doShare.
 */
package com.alsavo.share.wechat.context;

import android.net.Uri;

import com.alsavo.baseui.context.DDRegisteSharePreference;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.share.DDPlantUtils;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.share.wechat.R;
import com.alsavo.share.wechat.utils.WechatShareUtils;

import java.util.Map;

public class DDWechatShareContext implements DDUriContext {

    @Override
    public Object openUri(DDContext flipboardContext, Uri uri, DDUriCallback uriCallback, Object sender) {
        Map<String, Object> paramsMap = DDUriParser.getParamsMap(uri);
        share(flipboardContext, paramsMap, uriCallback, sender);
        return null;
    }

    public void share(DDContext flipContext, Map<String, Object> paramsMap, DDUriCallback uriCallback, Object sender) {
        boolean hasInstall = DDRegisteSharePreference.getSp().getBoolean("wxRegiste");
        if (!hasInstall) {
            DDUriController.openUri(flipContext.mContext,
                    DDUriBuilder.builder("alsavo://share/registe_wechat", DDPlantUtils.getWechatMap()));
            // The flag is read again right after openUri. If it is now set, control falls through
            // to the sharing code below; otherwise a toast is shown and the method returns.
            boolean hasInstal = DDRegisteSharePreference.getSp().getBoolean("wxRegiste");
            if (!hasInstal) {
                DDToast.showToast(flipContext.mContext.getString(R.string.alsavo_string_567,
                        flipContext.mContext.getString(R.string.alsavo_string_436)));
                return;
            }
        }
        // A null map gets a toast instead of a share, and uriCallback is not called.
        if (paramsMap != null) {
            String title = (String) paramsMap.get("title");
            String brief = (String) paramsMap.get("brief");
            String url = (String) paramsMap.get("url");
            String lon = (String) paramsMap.get("lon");
            String lat = (String) paramsMap.get("lat");
            String image = (String) paramsMap.get("image");
            String imgPath = (String) paramsMap.get("imgpath");
            String type = (String) paramsMap.get("share_type");
            String extraUrl = (String) paramsMap.get("extra_url");
            // lon, lat and the other values are cast straight to String, so any non-string value
            // stored under these keys would throw ClassCastException here.
            WechatShareUtils.doShare(flipContext.mContext, title, brief, url, lon, lat, image, imgPath, type, extraUrl,
                    uriCallback);
        } else {
            DDToast.showToast(flipContext.mContext.getString(R.string.alsavo_string_568,
                    flipContext.mContext.getString(R.string.alsavo_string_436)));
        }
    }
}
