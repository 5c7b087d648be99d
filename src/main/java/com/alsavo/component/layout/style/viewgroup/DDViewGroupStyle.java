package com.alsavo.component.layout.style.viewgroup;

import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * A layout component that holds other views (subviews: the children's configs, the field name
 * that DDMemberBaseCmp looks for).
 */
public class DDViewGroupStyle extends DDComponentStyleBase {
    @SerializedName(value = "subviews", alternate = {"viewgroup"})
    public DDViewConfigList subviews;
}
