/*
 * Holds the component configs of a custom lines widget, read from the key "_components" or its
 * alternate "components".
 */
package com.alsavo.baseui.component.v3;

import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.google.gson.annotations.SerializedName;

public class DDStyleDetailCustomLines extends DDStyleDetailCustomWidgetBase {
    @SerializedName(value = "_components", alternate = "components")
    public DDViewConfigList components;

    public void setComponents(DDViewConfigList components) {
        this.components = components;
    }
}
