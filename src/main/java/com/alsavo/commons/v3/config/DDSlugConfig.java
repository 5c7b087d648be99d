package com.alsavo.commons.v3.config;

import java.io.Serializable;

/**
 * A content model a view can show (__models__): its name and slug.
 */
public class DDSlugConfig implements Serializable {

	public String name;
	public String slug;

	public void setName(String name) {
		this.name = name;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}
}
