/*
 * Filter condition of key, operator and value that turns itself into a JSON object and can carry a
 * list of target names; each DDOptionsBean holds one and passes targets down to it.
 */
package com.alsavo.commons.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DDConditionBean extends DDBaseBean {

	public static final String BETWEEN = "between";
	public String operator;
	public String key;
	public String value;
	private List<String> __targets;

	public void setTargets(List<String> targets) {
		__targets = targets;
	}
	public List<String> getTargets(){
		return __targets;
	}

	/**
	 * False when no target list has been set, otherwise plain list membership.
	 */
	public boolean isTarget(String target) {
		return __targets != null && __targets.contains(target);
	}

	public DDConditionBean() {
	}

	public DDConditionBean(String operator, String key, String value) {
		this.operator = operator;
		this.key = key;
		this.value = value;
	}

	/**
	 * Returns null if any of key, operator or value is null, or if put throws, so callers must
	 * check the result.
	 */
	public JSONObject toJson() {
		try {
			if (key == null || operator == null || value == null)
				return null;
			JSONObject c = new JSONObject();
			c.put("key", key);
			c.put("operator", operator);
			c.put("value", value);
			return c;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		return "DDConditionBean{" +
				"operator='" + operator + '\'' +
				", key='" + key + '\'' +
				", value='" + value + '\'' +
				'}';
	}
}
