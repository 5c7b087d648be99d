/*
 * Supplies DDConfigFactory's config lookups while previewing. Module configs come from
 * PreviewConfigUtil's page data. View configs are read as JSON text, first by name from
 * PreviewConfigReader and otherwise from the preview config file on disk. That text is parsed into
 * a TreeMap and turned into a style config by the inherited getStyleConfig. Missing or unreadable
 * configs give null or an empty string instead of an exception.
 */
package com.alsavo.manager.preview.context;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.manager.preview.utils.PreviewConfigReader;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

public class PreviewConfigFactory extends DDConfigFactory {

    @Override
    public DDModuleConfig getModuleConfigById(String model_id) {
        return PreviewConfigUtil.getModuleConfig(model_id);
    }

    /**
     * Returns the first page whose model equals the argument and whose default_detail is true;
     * null when the page list is null or empty, the model is empty, or no page matches.
     */
    @Override
    public DDModuleConfig getModuleConfigByModel(String model) {
        List<DDModuleConfig> pages = PreviewConfigUtil.getPagesList();
        DDModuleConfig result = null;
        if (pages != null && !pages.isEmpty() && !TextUtils.isEmpty(model)) {
            for (DDModuleConfig config : pages) {
                if (config != null && TextUtils.equals(config.model, model)
                        && config.default_detail ) {
                    result = config;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public DDViewConfig getViewConfig(Context context, String view_id) {
        return getViewConfig(context, view_id, null);

    }

    /**
     * Reads the view's JSON through readConfig, parses it with the inherited treeMapType and
     * builds the style config; empty JSON gives null, and so does any exception, which is only
     * printed.
     */
    @Override
    public DDViewConfig getViewConfig(Context context, String view_id, Options options) {
        DDViewConfig result = null;
        try {
            String json = readConfig(view_id);
            if (!TextUtils.isEmpty(json)) {

                TreeMap treeMap = (TreeMap) DDJsonUtils.parseBean(json, treeMapType);
                result = getStyleConfig(view_id, treeMap, options);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取某个viewConfig的json
     */
    public String readConfig(String view_id) {

        // The named lookup wins; the file is read only when it returns null or empty text, and ""
        // comes back when the file is missing or cannot be read.
        String result = PreviewConfigReader.getConfigByName(view_id);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            File filePath = PreviewConfigReader.getPreviewConfigFile(false, view_id);
            if (filePath.exists()) {
                StringBuilder sb = DDFileUtils.readFile(filePath.getAbsolutePath());
                if (sb != null)
                    return sb.toString();
            }
            return "";
        }
    }

    /**
     * Unlike readConfig this reads only the file on disk, never the named lookup; it returns null
     * when the file is missing or its text cannot be read.
     */
    @Override
    public Object parseConfig(Context context, String configName, Class<?> cls) {
        Object result = null;
        File file = PreviewConfigReader.getPreviewConfigFile(false,
                configName);
        if (file.exists()) {
            StringBuilder json = DDFileUtils.readFile(file.getAbsolutePath());
            if (json != null) {
                result = DDJsonUtils.parseBean(json.toString(), cls);
            }
        }
        return result;
    }

    /**
     * Returns the file's text, or "" when the file is missing, empty or fails while reading; the
     * missing and failing cases are also logged.
     */
    @Override
    public String getConfigFromFile(Context context, String fileName) {
        try {
            File file = PreviewConfigReader.getPreviewConfigFile(false, fileName);
            if (file.exists()) {
                StringBuilder json = DDFileUtils.readFile(file.getAbsolutePath());
                if (json != null && json.length() > 0) {
                    return json.toString();
                }
            } else {
                MLog.logE("PreviewConfigFactory getConfigFromFile(), " + fileName + "-配置文件未找到");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.logE("PreviewConfigFactory getConfigFromFile(), " + fileName + "-配置文件解析出错");
        }
        return "";
    }
}
