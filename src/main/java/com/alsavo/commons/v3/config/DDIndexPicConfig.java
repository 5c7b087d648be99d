/*
 * Gson-mapped, serializable holder for a default URI, read from JSON as either "defaultUri" or
 * "default_uri".
 */
package com.alsavo.commons.v3.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DDIndexPicConfig implements Serializable {
	@SerializedName(alternate = "default_uri", value = "defaultUri")
	public String defaultUri;

}
