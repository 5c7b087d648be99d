package com.alsavo.component.layout.style.viewgroup;

/**
 * Linear layout component: "vertical" or "horizontal" (the base's gravity places the children).
 */
public class DDLinearLayoutStyle extends DDViewGroupStyle {
    public String orientation;
}
