package com.alsavo.component.widget.input.bean;

/**
 * One value of a sku type: its text (v) and id (vid).
 */
public class DDSkuItemBean {
    public String v;
    public String vid;
}
