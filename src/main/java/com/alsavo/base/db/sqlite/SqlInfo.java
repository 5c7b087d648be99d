/*
 * Holds one SQL text and its bind values in the order they were added, which must follow the order
 * of the "?" marks.
 */
package com.alsavo.base.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** An SQL statement and the values bound to its "?" placeholders. */
public class SqlInfo {

	private String sql;
	private final List<Object> bindArgs = new ArrayList<Object>();

	public SqlInfo(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void addValue(Object value) {
		bindArgs.add(value);
	}

	public Object[] getBindArgsAsArray() {
		return bindArgs.toArray();
	}

	public String[] getBindArgsAsStringArray() {
		String[] args = new String[bindArgs.size()];
		for (int i = 0; i < args.length; i++) {
			// Nulls stay null and other values become their toString, so 1L gives "1".
			args[i] = bindArgs.get(i) == null ? null : bindArgs.get(i).toString();
		}
		return args;
	}
}
