package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Xiutan 模型。
 */
public class DDXiutanBean implements Serializable {

	// 下载 url
	public ArrayList<ArrayList<String>> download;

	// 标题
	public String											title;

}
