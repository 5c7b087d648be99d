/*
 * Mutable tag attached to config tasks, recording a request type plus optional target, root view
 * and view id. Only the type is fixed after construction.
 */
package com.zenbefen.android.preview.utils;

/**
 * 配置任务请求的自定义标签
 * 
 *
 */
public class ConfigTaskTag {

	private TYPE type;
	private String target;
	private String rootView;
	private String viewId;

	/**
	 * Leaves target, root view and view id null.
	 */
	public ConfigTaskTag(TYPE type) {
		this.type = type;
	}

	public ConfigTaskTag(TYPE type, String target, String rootView) {
		this(type, target, rootView, null);
	}

	public ConfigTaskTag(TYPE type, String target, String rootView,
			String viewId) {
		this.type = type;
		this.target = target;
		this.rootView = rootView;
		this.viewId = viewId;
	}

	public TYPE getType() {
		return type;
	}

	public void setTarget(String t) {
		target = t;
	}

	public String getTarget() {
		return target;
	}

	public void setRootView(String v) {
		rootView = v;
	}

	public String getRootView() {
		return rootView;
	}

	public void setViewId(String id) {
		this.viewId = id;
	}

	public String getViewId() {
		return viewId;
	}

	/**
	 * Each type pairs a string key with a number from -1 for NONE to 3 for COMPONENTS; only the
	 * number has a getter.
	 */
	public enum TYPE {
		NONE("none", -1), SYSTEM("system", 0), PAGES("allpage", 1), VIEW(
				"viewpage", 2), COMPONENTS("components", 3);

		private String key;
		private int value;

		private TYPE(String key, int value) {
			this.key = key;
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

}
