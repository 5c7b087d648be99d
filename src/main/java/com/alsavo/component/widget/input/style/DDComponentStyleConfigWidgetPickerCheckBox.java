package com.alsavo.component.widget.input.style;

import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;

/**
 * Multiple choice picker input; the text style and status texts come from the item style.
 */
public class DDComponentStyleConfigWidgetPickerCheckBox extends DDComponentStyleConfigWidgetItem {
}
