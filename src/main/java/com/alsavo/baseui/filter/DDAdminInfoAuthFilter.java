/*
 * Refuses to open a uri whose url query parameter names one of the listed studio or app host
 * domains, unless the cached app info grants developer auth. The check is skipped when DDConfig's
 * lite flag is set.
 */
package com.alsavo.baseui.filter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.bean.DDInfoBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.dduri.filter.DDUriContextFilter;

public class DDAdminInfoAuthFilter implements DDUriContextFilter {

    @Override
    public boolean doFilter(Context context, Uri uri) {
        if (!DDConfig.isYouzanLite()) {
            String url = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                // A substring test, so the domain may appear anywhere in the url.
                if (url.contains("studio.example") || url.contains("studio-cn.example") || url.contains("apphost.example") || url.contains("apphost-cn.example")) {
                    DDInfoBean appinfos = DDSettingSharePreference.getSp().getObject("getappinfos", DDInfoBean.class);
                    // Missing cached app info also blocks, without a toast.
                    if (appinfos == null) return false;
                    if (!appinfos.developer_auth) {
                        DDToast.showToast(context, context.getString(R.string.alsavo_string_690));
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
