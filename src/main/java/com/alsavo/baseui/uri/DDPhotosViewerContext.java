/*
 * Opens the picture browser for a list of image addresses: viewer wraps each string in a photo
 * bean and passes the list with a start index. openUri does no routing and returns null.
 */
package com.alsavo.baseui.uri;

import android.net.Uri;

import com.alsavo.base.log.DDLog;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDPhotosViewerContext implements DDUriContext {
    /**
     * opt must be a String[] or a List<String>, e.g. {"a","b"} with position "1" gives two beans
     * and curIndex 1. When params is non-null its "position" entry must be a decimal string; a
     * null opt only logs.
     */
    public void viewer(DDContext context, Map<String, Object> params, DDUriCallback callback,
            Object opt) {

        List<DDPhotoBean> photoBeans = new ArrayList<DDPhotoBean>();
        int position = 0;
        if (opt != null) {
            if (params != null) {
                position = Integer.valueOf((String) params.get("position"));
            }

            List<String> _list = null;
            if (opt instanceof String[]) {
                _list = Arrays.asList((String[]) opt);
            } else if (opt instanceof List) {
                _list = ((List<String>) opt);
            }
            // Each address becomes the host field of its own bean, keeping the input order so
            // curIndex points at the same image.
            for (String host : _list) {
                DDPhotoBean photoBean = new DDPhotoBean();
                photoBean.host = host;
                photoBeans.add(photoBean);
            }

            HashMap<String, Object> _params = new HashMap<String, Object>();
            _params.put("photos", photoBeans);
            _params.put("isOnlyShowPic", true);
            _params.put("curIndex", position);
            DDController.goToPicBrowser(context.mContext, _params);
        } else {
            DDLog.e("图片数据为空");
        }
    }

    /**
     * Returns null without using any argument.
     */
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
        return null;
    }
}
