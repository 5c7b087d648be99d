/*
 * Variant factory that reads view resources as plain text, without the DDSafeUtil.dd step, and
 * then resolves them through the inherited getStyleConfig and cache.
 */
package com.alsavo.commons.v3.factory;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.util.TreeMap;

public class DDDebugFactory extends DDConfigFactory {

    /**
     * Only the two-argument lookup is replaced; calls that pass Options still use the base method.
     * There is no try block here, so read and parse exceptions reach the caller instead of
     * becoming null.
     */
    @Override
    public DDViewConfig getViewConfig(Context context, String viewId) {
        if (viewConfigMap.containsKey(viewId)) {
            DDViewConfig config = viewConfigMap.get(viewId);
            if (config != null)
                return config;
        }
        int id = context.getResources().getIdentifier(viewId, "raw", context.getPackageName());
        if (id != 0) {
            String config = DDStreamUtil.readStream(context.getResources().openRawResource(id));
            if (!TextUtils.isEmpty(config)) {
                TreeMap<String, Object> data = (TreeMap<String, Object>) DDJsonUtils.parseBean(config, treeMapType);
                return getStyleConfig(viewId, data);
            }
        }
        return null;
    }

}
