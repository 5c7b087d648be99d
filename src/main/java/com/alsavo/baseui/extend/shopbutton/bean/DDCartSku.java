package com.alsavo.baseui.extend.shopbutton.bean;

import com.alsavo.commons.bean.DDBaseBean;

/**
 * The SKU of a cart line: its id and the names of its chosen properties ("颜色:红;尺码:L").
 */
public class DDCartSku extends DDBaseBean {
	public String sku_id = "";
	public String properties_name = "";
}
