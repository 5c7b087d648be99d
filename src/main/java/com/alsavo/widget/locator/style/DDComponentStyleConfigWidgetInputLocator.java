package com.alsavo.widget.locator.style;

import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;

/**
 * Location input; the text style comes from the item style.
 */
public class DDComponentStyleConfigWidgetInputLocator extends DDComponentStyleConfigWidgetItem {
}
