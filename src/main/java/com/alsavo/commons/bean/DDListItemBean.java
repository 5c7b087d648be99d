/*
 * Serializable list item with display, content and link fields, plus a rule for which identifier
 * to use.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DDListItemBean implements Serializable {

	public DDHeaderBean headerBean;
	public Integer         styleType;
	public Integer         isSlide;
	public String id;
	public String title;
	public DDImage indexPic;
	public String publishTime;
	public HashMap<String,String>           extendValues;
	public String                                 contentType;//元素类型
	public Boolean                                commentOpen;//该元素是否开启评论
	public ArrayList<DDImage>                     childsData;
	public String                           brief;
	public String superscript_ids;// 角标
	public String contentSourceId; // 投票id
	public String outlink;
	/** 详情链接url */
	public String contentUrl;

	/**
	 * Without an outlink, vote items use contentSourceId and others id; with one, the text after
	 * the first '#' is used, e.g. page#42 gives 42, and an outlink with no '#' falls back to id
	 * through the caught exception.
	 */
	public String getDataId(){
		if (TextUtils.isEmpty(outlink)){
			return TextUtils.equals("vote",contentType)?contentSourceId:id;
		}else {
			try {
				return outlink.split("#")[1];
			}catch (Exception e){
				return id;
			}
		}
	}

}
