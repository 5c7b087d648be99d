package com.alsavo.selector.date.cmp.style;

import com.alsavo.commons.v3.attribute.DDViewConfig;

/**
 * The date point selector (a day tab and its time slots) of the date popup.
 */
public class DDStyleCmpSelectorDatePoint extends DDViewConfig {
}
