package com.alsavo.commons.v3.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One page (module) of the app's pages config (DDPagesConfig.pages): its id, the view config
 * it shows (viewId), its uri, type and content model.
 */
public class DDModuleConfig implements Serializable {

	public String id;
	public String name;
	public String uri;

	@SerializedName(value = "viewId", alternate = { "view_id" })
	public String viewId;

	/**
	 * Page kind: "standard", "detail", "func" (function page opened by its uri) or "link".
	 */
	@SerializedName(value = "moduleType", alternate = { "module_type" })
	public String moduleType;

	/**
	 * Special page role, e.g. "login", "phone_register", "email_register", "forget_password".
	 */
	@SerializedName(value = "pageType", alternate = { "page_type" })
	public String pageType;

	public String model;

	@SerializedName(value = "sectionId", alternate = { "section_id" })
	public String sectionId;

	@SerializedName(value = "father_page_id", alternate = { "fatherPageId" })
	public String father_page_id;

	/**
	 * The detail page used for contents of model.
	 */
	@SerializedName(value = "default_detail", alternate = { "defaultDetail" })
	public boolean default_detail;

	public boolean isFunc() {
		return TextUtils.equals(moduleType, "func");
	}

	public boolean isDetail() {
		return TextUtils.equals(moduleType, "detail");
	}
}
