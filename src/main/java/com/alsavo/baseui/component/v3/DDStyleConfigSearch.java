package com.alsavo.baseui.component.v3;

import com.alsavo.commons.v3.config.DDComponentStyle;

/**
 * Style of the search box component (DDParseDataSearch, DDComponentSearch): the component style's
 * header, margins, paddings, backgrounds and name.
 */
public class DDStyleConfigSearch extends DDComponentStyle {
}
