package com.alsavo.selector.date.popup.style;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;

/**
 * The date popup: the selector components it stacks at the bottom of the screen.
 */
public class DDStylePopupSelectorDate extends DDViewConfig {
    public DDViewConfigList components;
}
