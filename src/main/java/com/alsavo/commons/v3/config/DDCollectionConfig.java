package com.alsavo.commons.v3.config;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDConditionBean;

import java.io.Serializable;

/**
 * One source of an aggregated module (__collection__): the module id, its name and the condition
 * its contents are filtered by.
 */
public class DDCollectionConfig implements Serializable {

	public String id;
	public String name;
	public DDConditionBean condition;

	@Override
	public boolean equals(Object o) {
		return o instanceof DDCollectionConfig && TextUtils.equals(id, ((DDCollectionConfig) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
