/*
 * Creates, caches and numbers the sub-parsers of a mixed list, one per component config id.
 * getViewParse resolves the parser class named by the view properties registered for config.view,
 * builds it by reflection with the config, and assigns it a block of view type numbers starting at
 * the running typeCount. getViewType maps a row to its parser's block start plus the type that
 * parser reports for the row's position within its own data range. The row list and the per-id
 * index and count maps are read here when computing view types.
 */
package com.alsavo.app.cmp.view.mix.parser;

import android.text.TextUtils;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.reflect.DDReflectException;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.properties.DDViewProperties;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDMixViewParser {

    private DDViewConfigList configList;
    private Map<String, DDBaseParser> parsers;  // key -> Parser
    /**
     * First view type number of each parser's block, keyed by config id.
     */
    private Map<String, Integer> viewTypeIndexStart;   // key -> viewType Index
    private Map<String, Integer> dataIndexStart;  // key -> data Index
    private Map<String, Integer> dataCount;  // key -> data count
    private List<DDComponentBean> dataList;
    /**
     * Running total of view types claimed by the parsers created so far; each new parser's block
     * starts at this value.
     */
    private int typeCount;

    private List<DDComponentBean> oldList;

    public DDMixViewParser(DDViewConfigList viewConfigs) {
        this.configList = viewConfigs;
        parsers = new HashMap<>();
        dataList = new ArrayList<DDComponentBean>();
        viewTypeIndexStart = new HashMap<>();
        dataIndexStart = new HashMap<>();
        dataCount = new HashMap<>();
    }

    public boolean isEmpty() {
        if (getItemCount() == 0) {
            return true;
        }
        return false;
    }

    public int getItemCount() {
        return dataList.size();
    }

    public int getViewTypeCount() {
        return typeCount;
    }

    public int getViewType(int position) {
        // Out-of-range positions, including any position while dataList is empty, report type 0.
        if (dataList.size() <= position || position < 0) {
            return 0;
        }

        DDComponentBean bean = dataList.get(position);
        int viewType = 0;
        if (bean.viewConfig != null) {
            DDBaseParser parser = getViewParse(bean.viewConfig);
            int start = viewTypeIndexStart.get(bean.viewConfig.id);
            // The position is made relative to the first row of this config's data. Example: if
            // parser X was created first with 2 types and parser Y next, Y's block starts at 2, so
            // Y's local type 1 becomes 3.
            viewType = start + parser.getViewType(position - dataIndexStart.get(bean.viewConfig.id),
                    dataCount.get(bean.viewConfig.id));
        }

        return viewType;
    }

    public DDBaseParser getViewParse(DDViewConfig config) {
        if (config == null || TextUtils.isEmpty(config.id) || TextUtils.isEmpty(config.view)) {
            return null;
        }
        // Parsers are cached by id, so a second config with the same id reuses the first parser
        // and claims no new type numbers.
        if (parsers.containsKey(config.id)) {
            return parsers.get(config.id);
        }
        DDViewProperties viewProperties = DDViewPropertiesContext
                .getViewProperties(config.view);
        if (viewProperties != null && !TextUtils.isEmpty(viewProperties.parseClass)) {

            DDBaseParser parser = null;
            try {
                DDReflect ddReflect = DDReflect.on(viewProperties.parseClass);
                // The parser class is built with the config as its constructor argument; a
                // reflection failure is printed and ends in a null return.
                parser = (DDBaseParser) ddReflect.create(config).get();
            } catch (DDReflectException e) {
                e.printStackTrace();
            }
            if (parser != null) {
                parsers.put(config.id, parser);
                // The block start is recorded before typeCount grows, so blocks follow creation
                // order without overlapping.
                viewTypeIndexStart.put(config.id, typeCount);
                typeCount += parser.getViewTypeCount();
                return parser;
            }
        }
        // Failed lookups are not cached, so the same config is tried again on the next call.
        return null;
    }
}
