package com.alsavo.baseui.component.v3;

import com.alsavo.commons.v3.config.DDComponentItemStyle;

/**
 * Style of the items of the dislocate component (rows of three, DDParseDataDislocate).
 */
public class DDCmpItemStyle extends DDComponentItemStyle {
}
