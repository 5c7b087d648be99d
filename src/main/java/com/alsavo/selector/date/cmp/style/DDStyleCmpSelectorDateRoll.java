package com.alsavo.selector.date.cmp.style;

import com.alsavo.commons.v3.attribute.DDViewConfig;

/**
 * The rolling date selector (year, month, day wheels) of the date popup.
 */
public class DDStyleCmpSelectorDateRoll extends DDViewConfig {
}
