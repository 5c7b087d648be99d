/*
 * Extends an image with a brief caption.
 */
package com.alsavo.commons.v2.bean;

import com.alsavo.commons.bean.DDImage;

public class DDPhotoBean extends DDImage {
	public String brief;

	/**
	 * Copies the image's fields one by one and sets brief to empty; the no-argument constructor
	 * leaves brief null.
	 */
	public DDPhotoBean(DDImage image) {
		this.brief = "";
		this.host = image.host;
		this.dir = image.dir;
		this.filepath = image.filepath;
		this.filename = image.filename;
		this.width = image.width;
		this.height = image.height;
		this.content = image.content;
		this.title = image.title;
		this.url=image.url;
		this.id=image.id;
		this.source =image.source;
	}

	public DDPhotoBean() {
		super();
	}

}
