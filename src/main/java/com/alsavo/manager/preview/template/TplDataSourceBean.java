/*
 * Holds one component's data-source settings as plain fields with getters and setters and no logic
 * of its own. The list fields stay null until set. Being Serializable, the bean can only be
 * written out when every element of its lists is serializable too, including each
 * TplDataCondition.
 */
package com.alsavo.manager.preview.template;

import java.io.Serializable;
import java.util.List;

/**
 * A component's data source: the model, how many records, the node filter and the conditions.
 */
public class TplDataSourceBean implements Serializable {

    /**
     * A primitive int, so an unset count reads as 0, never null.
     */
    private int nums;
    private String model;
    private List<String> nodes;
    private List<String> keyMapping;
    private String conditionMode;
    /**
     * Stored exactly as given. The bean itself does not relate this list to conditionMode.
     */
    private List<TplDataCondition> conditions;

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<String> getNodes() {
        return nodes;
    }

    public void setNodes(List<String> nodes) {
        this.nodes = nodes;
    }

    public List<String> getKeyMapping() {
        return keyMapping;
    }

    public void setKeyMapping(List<String> keyMapping) {
        this.keyMapping = keyMapping;
    }

    public String getConditionMode() {
        return conditionMode;
    }

    public void setConditionMode(String conditionMode) {
        this.conditionMode = conditionMode;
    }

    public List<TplDataCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<TplDataCondition> conditions) {
        this.conditions = conditions;
    }
}
