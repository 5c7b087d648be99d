/*
 * Serializable config of one page component. TemplateDataUtil uses it to choose how the
 * component's data is loaded, and TplPreviewFactory turns it into a DDComponentConfig child.
 */
package com.alsavo.manager.preview.template;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TplComponentBean implements Serializable {
    private String name;
    private String type;
    private String style;

    private String navigatorId;
    private List<TplFilterCondition> condition;

    private TplDataSourceBean dataSource;
    private String appViewId;
    private int moduleId;
    private int orderId;
    private String componentId;


    /**
     * True for any non-empty navigatorId. TemplateDataUtil checks this before isFilterNode, so a
     * component with a navigator id loads navigator items even when its type is "filter_node".
     */
    public boolean isNavigator() {
        return TextUtils.isEmpty(navigatorId) ? false : true;
    }

    public boolean isFilterNode() {
        return TextUtils.equals(type, "filter_node");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public TplDataSourceBean getDataSource() {
        return dataSource;
    }

    public void setDataSource(TplDataSourceBean dataSource) {
        this.dataSource = dataSource;
    }

    public String getAppViewId() {
        return appViewId;
    }

    public void setAppViewId(String appViewId) {
        this.appViewId = appViewId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getNavigatorId() {
        return navigatorId;
    }

    public void setNavigatorId(String navigatorId) {
        this.navigatorId = navigatorId;
    }

    public List<TplFilterCondition> getCondition() {
        return condition;
    }

    public void setCondition(List<TplFilterCondition> condition) {
        this.condition = condition;
    }

    /**
     * The id is stored as text and parsed on each call. Null or empty gives 0, for example "15"
     * gives 15, and non-numeric text throws NumberFormatException.
     */
    public int getComponentId() {
        return !TextUtils.isEmpty(componentId) ? Integer.parseInt(componentId) : 0;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
}
