package com.alsavo.component.widget.input.bean;

import java.util.List;

/**
 * One sku type: its name (k), id (kid) and values.
 */
public class DDSkuTypeBean {
    public String k;
    public String kid;
    public List<DDSkuItemBean> values;
}
