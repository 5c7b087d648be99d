/*
 * Member-center REST calls whose constructor sets the inherited API_HOST from
 * DDConstants.API_HOST; getUCenterCount sends memberId as the only GET parameter.
 */
package com.alsavo.baseui.rest;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.commons.constants.DDConstants;

public class DDUserCenterRest extends DDRest {
	public DDUserCenterRest() {
		API_HOST = DDConstants.API_HOST;
	}

	/**
	 * 获取会员中心的统计信息
	 * 
	 * @param memberId
	 *            会员id
	 * @param rcb
	 */
	public static <T> void getUCenterCount(String memberId,
			ObjectRCB<T> rcb) {
		DDParamter params = new DDParamter();
		params.add("memberId", memberId);
		DDRest.GET("member/getucentercount", params, rcb);
	}
	
}
