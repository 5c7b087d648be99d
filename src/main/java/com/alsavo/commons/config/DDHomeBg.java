/*
 * Image source settings with a repeat flag, image id, drawable name, URL and a typed clone.
 */
package com.alsavo.commons.config;

/**
 *
 *导航条左侧图标
 * */
public class DDHomeBg extends DDAttributeV2 {

	public boolean isRepeat;
	public String img_id;
	public String drawable;
	public String url;

	/**
	 * Narrows the return type of clone to DDHomeBg, so callers need no cast.
	 */
	@Override
	public DDHomeBg clone() throws CloneNotSupportedException {
		return (DDHomeBg) super.clone();
	}
	
}
