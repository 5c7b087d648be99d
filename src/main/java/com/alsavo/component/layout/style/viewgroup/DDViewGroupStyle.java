package com.alsavo.component.layout.style.viewgroup;

import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDComponentStyleBase;

/**
 * A layout component that holds other views (viewgroup: the children's configs).
 */
public class DDViewGroupStyle extends DDComponentStyleBase {
    public DDViewConfigList viewgroup;
}
