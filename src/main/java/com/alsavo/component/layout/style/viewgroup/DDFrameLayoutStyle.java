package com.alsavo.component.layout.style.viewgroup;

/**
 * Frame layout component; its children overlap.
 */
public class DDFrameLayoutStyle extends DDViewGroupStyle {
}
