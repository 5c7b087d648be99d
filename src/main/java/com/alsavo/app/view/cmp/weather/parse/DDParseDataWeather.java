/*
 * Supplies the list adapter logic for a weather component, which always uses one item view type
 * and shows a header only when the style allows it. Parsing ignores the JSON content and yields a
 * single bean from the style whenever more data is signalled. Each item view built here is a
 * weather unit configured from that same style.
 */
package com.alsavo.app.view.cmp.weather.parse;

import com.alsavo.app.view.cmp.weather.style.DDComponentStyleWeather;
import com.alsavo.app.view.cmp.weather.view.DDComponentWeatherUnit;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseDataWeather extends DDBaseParser {

    public DDParseDataWeather(DDComponentStyleWeather style) {
        super(style);
    }

    /**
     * The bean is built from the style config alone, so any non-empty signal gives exactly one
     * item, and false gives null.
     */
    @Override
    public Object _parseData(JSONArray dataJson, boolean hasMoreData) {
        return hasMoreData ? new DDComponentBean(viewConfig) : null;
    }

    @Override
    public Object _getItemView(DDViewContext holder, DDViewGroup parent, int viewType, Object item) {
        return new DDComponentWeatherUnit(holder, parent, viewConfig);
    }

    /**
     * The casts rely on the config being the weather style passed to the constructor; the header
     * shows only if both the flag and the widget are set.
     */
    @Override
    protected boolean hasHeaderView() {
        if (viewConfig != null) {
            return ((DDComponentStyleWeather) viewConfig).headerIsVisiable
                    && ((DDComponentStyle) viewConfig).headerWidget != null;
        }
        return super.hasHeaderView();
    }

    /**
     * There is only one view type, so this always returns 0 to match the count of 1.
     */
    @Override
    protected int _getViewType(int position) {
        return 0;
    }

    @Override
    protected int _getViewTypeCount() {
        return 1;
    }

}
