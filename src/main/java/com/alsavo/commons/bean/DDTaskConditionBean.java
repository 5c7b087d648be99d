package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * Condition of a task-center component (__task_conditions__), sent as JSON with the page request.
 */
public class DDTaskConditionBean implements Serializable {

	public String task_type;
	public String task_id;
	public int limit;
}
