/*
 * Fetches the field list of one model by id through DDRest's GET, delivering results to the
 * ArrayRCB.
 */
package com.alsavo.baseui.rest;

import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.commons.v3.bean.DDModelField;

/**
 * 模型相关接口
 */
public class DDModelRest {
	/**
	 * 获取字段列表
	 */
	public static void getModelFields(String model_id, ArrayRCB<DDModelField> rcb) {
		DDRest.GET("models/" + model_id + "/fields/", rcb);
	}

}
