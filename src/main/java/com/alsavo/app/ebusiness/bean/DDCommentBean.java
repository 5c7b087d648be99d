package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;
import com.alsavo.commons.bean.DDImage;

import java.util.List;

/**
 * The buyer's comment on a bought commodity: the commodity (content) it is about and its pictures.
 */
public class DDCommentBean extends DDBaseBean {
	public String content_id;
	public List<DDImage> img;
}
