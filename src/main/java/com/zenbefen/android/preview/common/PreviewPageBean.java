/*
 * Serializable page record with an id, a name, a module type, a start-page flag and a view config
 * id. Fields are only read here.
 */
package com.zenbefen.android.preview.common;

import java.io.Serializable;

@Deprecated
public class PreviewPageBean implements Serializable {

	private String id; // ID
	private String name; // 页面名
	private int module_type; // 页面 type
	private int is_start_page; // 0或1，表示是否是启动页
	private String view_id; // 页面配置ID

	public String getId() {
		return this.id;
	}

	public String getName() {
		return name;
	}

	public int getModuleType() {
		return module_type;
	}

	public boolean isStartPage() {
		// Only the value 1 counts as a start page; 0 or any other number reads as false.
		return is_start_page == 1;
	}

	public String getViewId() {
		return view_id;
	}
}
