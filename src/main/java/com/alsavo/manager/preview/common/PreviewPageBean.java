/*
 * Serializable holder for a page's name, id, module type, start-page flag and view id, read
 * through getters only; the class is marked deprecated.
 */
package com.alsavo.manager.preview.common;

import java.io.Serializable;

@Deprecated
public class PreviewPageBean implements Serializable {
	private String name;
	private String id;
	private int module_type;
	private int is_start_page;

	private String view_id;

	public PreviewPageBean() {
	}

	public PreviewPageBean(String name) {
		this.name = name;
	}

	public PreviewPageBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getModuleType() {
		return module_type;
	}

	public boolean isStartPage() {
		// Only the value 1 means a start page; 0, the field default, or any other number gives
		// false.
		return is_start_page == 1;
	}

	public String getViewId() {
		return view_id;
	}
}
