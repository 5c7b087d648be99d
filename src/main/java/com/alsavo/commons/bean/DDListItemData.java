/*
 * Pairs a component configuration with either one list item or a list of them; each constructor
 * sets one and leaves the other null.
 */
package com.alsavo.commons.bean;

import com.alsavo.commons.config.DDComponentCfg;

import java.io.Serializable;
import java.util.List;

public class DDListItemData implements Serializable {
	public DDComponentCfg cmpCfg;
	public DDListItemBean item;
	public List<DDListItemBean> data;

	public DDListItemData(DDComponentCfg cmpCfg, DDListItemBean item) {
		super();
		this.cmpCfg = cmpCfg;
		this.item = item;
	}

	public DDListItemData(DDComponentCfg cmpCfg, List<DDListItemBean> data) {
		super();
		this.cmpCfg = cmpCfg;
		this.data = data;
	}

}
