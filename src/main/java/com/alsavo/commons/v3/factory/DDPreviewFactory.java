/*
 * Loads page configuration for single-page preview from a local preview config file chosen by id
 * and the current DDConfig GUID, reading it as text and parsing it with DDJsonUtils; both
 * overrides return null when the file is absent or cannot be read.
 */
package com.alsavo.commons.v3.factory;

import android.content.Context;

import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.io.File;
import java.util.TreeMap;

/**
 * Description: 用于页面单页预览
 */
public class DDPreviewFactory extends DDConfigFactory {

    @Override
    public DDViewConfig getViewConfig(Context context, String id) {
        File cfgFile = DDStorageUtils.getPreviewConfigFile(false, id, DDConfig.getGUID());
        if (cfgFile.exists()) {
            StringBuilder builder = DDFileUtils.readFile(cfgFile.getAbsolutePath());
            if (builder != null) {
                String configData = builder.toString();
                // Parsed into the inherited treeMapType and handed to the inherited getStyleConfig
                // with the same id; a parse failure gives a null map here rather than an
                // exception, since parseBean catches it.
                TreeMap<String, Object> viewStyleConfigs = DDJsonUtils.parseBean(configData, treeMapType);
                return getStyleConfig(id, viewStyleConfigs);
            }
        }
        return null;
    }

    @Override
    public Object parseConfig(Context context, String cfgName, Class<?> clz) {
        File cfgFile = DDStorageUtils.getPreviewConfigFile(false, cfgName, DDConfig.getGUID());
        if (cfgFile.exists()) {
            StringBuilder builder = DDFileUtils.readFile(cfgFile.getAbsolutePath());
            if (builder != null) {
                String configData = builder.toString();
                Object bean = DDJsonUtils.parseBean(configData, clz);
                return bean;
            }
        }
        return null;
    }


}
