package com.alsavo.commons.v2.config;

import com.alsavo.commons.bean.DDConditionBean;

import java.io.Serializable;
import java.util.List;

/**
 * Dynamic conditions of one filter item of a component: the value selected by default and the
 * conditions sent with the filter's request.
 */
public class DDFilterItemCondition implements Serializable {

	public String default_selected;
	public List<DDConditionBean> conditions;
}
