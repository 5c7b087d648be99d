/*
 * Holds a page's configuration: its component list, its floating components and its style. The
 * pull-refresh and can-load-more queries read their flags only when the style is a
 * DDPageStyleConfig, and report false for any other style or none.
 */
package com.alsavo.config;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.google.gson.annotations.SerializedName;

public class DDConfigPage extends DDViewConfig {

    public DDViewConfigList components;

    public DDViewConfig style;
    //浮动的组件
    @SerializedName(alternate = "float_components", value = "floatComponents")
    public DDViewConfigList floatComponents;//外部直接取

    public void setComponents(DDViewConfigList components) {
        this.components = components;
    }

    public void setStyle(DDViewConfig style) {
        this.style = style;
    }

    // 是否加载更多
    public boolean isPageLoadMore() {
        // Returns true no matter what the style says; isPageCanLoadMore is the query that reads
        // the style.
        return true;
    }

    public void setFloatComponents(DDViewConfigList floatComponents) {
        this.floatComponents = floatComponents;
    }

    /**
     * @return 是否支持下拉刷新
     */
    public boolean isSupportPullRefresh() {
        // Example: a plain DDViewConfig as style gives false, even when it carries similar
        // settings.
        return style != null && style instanceof DDPageStyleConfig ? ((DDPageStyleConfig) style).isPullRefreshEnabled : false;
    }

    /**
     * 当前页面是否可以加载更多
     *
     * @return true:支持加载更多,false:不支持加载更多
     */
    public boolean isPageCanLoadMore() {
        return style != null && style instanceof DDPageStyleConfig ? ((DDPageStyleConfig) style).isShowMore() : false;
    }
}
