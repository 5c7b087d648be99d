/*
 * Serializable condition attached to a component's data source.
 * TplPreviewFactory.getComponentConfig copies only its key and value into DDConditionBean entries;
 * condType and filterType are carried alongside without being read there.
 */
package com.alsavo.manager.preview.template;

import java.io.Serializable;

public class TplDataCondition implements Serializable {

    private String condKey;
    private int condType;
    private String condValue;
    private int filterType;

    public String getCondKey() {
        return condKey;
    }

    public void setCondKey(String condKey) {
        this.condKey = condKey;
    }

    public int getCondType() {
        return condType;
    }

    public void setCondType(int condType) {
        this.condType = condType;
    }

    public String getCondValue() {
        return condValue;
    }

    public void setCondValue(String condValue) {
        this.condValue = condValue;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}
