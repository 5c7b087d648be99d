/*
 * Sorts a list page's component configs by view name. The filter_node and left_filter_node entries
 * are looked up one at a time, while the common list holds every other named entry, including
 * left_filter_node, except filter_node, with background_zoom_component moved to the front.
 */
package com.alsavo.view.page.list;

import android.text.TextUtils;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.config.DDConfigPage;

import java.util.Arrays;
import java.util.List;

public class DDConfigPageList extends DDConfigPage {
    private static final String[] SPECIAL_COMPONENT = {"filter_node"
    };
    public DDViewConfigList getCommonConfig() {
        if (components == null)
            return null;
        DDViewConfigList ret = new DDViewConfigList();
        List<String> special = Arrays.asList(SPECIAL_COMPONENT);
        DDViewConfig config;
        for (int i = 0; i < components.size(); i++) {
            config = components.get(i);
            // Null configs and configs without a view name are left out of the common list.
            if (config == null || TextUtils.isEmpty(config.view))
                continue;
            if (!special.contains(config.view))
                ret.add(config);
        }
        reorderIfContainsZoomImageCmp(ret);
        return ret;
    }

    /**
     * Moves the first background_zoom_component to index 0 by shifting the entries before it right
     * by one. For example, [A, B, Z, C] becomes [A, B, B, C], then [A, A, B, C], then [Z, A, B,
     * C]; later matches stay where they are.
     */
    private void reorderIfContainsZoomImageCmp(DDViewConfigList ret) {
        for (int i = 0; i < ret.size(); i++) {
            DDViewConfig config = ret.get(i);
            if ("background_zoom_component".equals(config.view)) {
                for (; i > 0; i--) {
                    ret.set(i, ret.get(i - 1));
                }
                ret.set(0, config);
                break;
            }

        }
    }

    public DDViewConfig getColumnConfig() {
        if (components == null)
            return null;
        DDViewConfig config;
        for (int i = 0; i < components.size(); i++) {
            config = components.get(i);
            if (config == null || TextUtils.isEmpty(config.view))
                continue;
            // The first matching entry wins, and a missing one gives null.
            if (config.view.equals("filter_node"))
                return config;
        }
        return null;
    }

    public DDViewConfig getLeftColumnConfig() {
        if (components == null)
            return null;
        DDViewConfig config;
        for (int i = 0; i < components.size(); i++) {
            config = components.get(i);
            if (config == null || TextUtils.isEmpty(config.view))
                continue;
            if (config.view.equals("left_filter_node"))
                return config;
        }
        return null;
    }
}
