/*
 * Filter option with a display name, image and its condition.
 */
package com.alsavo.commons.bean;

import java.util.List;

public class DDOptionsBean extends DDBaseBean {

    public String name = "";
    public String image = "";
    public DDConditionBean condition;

    /**
     * Does nothing when the option has no condition.
     */
    public void setTarget(List<String> targets) {
        if (condition != null) {
            condition.setTargets(targets);
        }
    }

}
