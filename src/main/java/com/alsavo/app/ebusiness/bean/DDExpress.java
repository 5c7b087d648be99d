package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

/**
 * 订单的快递信息
 */
public class DDExpress extends DDBaseBean {
	/** 快递公司 */
	public String company;
	/** 快递单号 */
	public String express_number;

	/**
	 * The tracking page of this parcel (the express query site with the company and number).
	 */
	public String getExpressHost() {
		return "https://m.kuaidi100.com/result.jsp?com=" + (company == null ? "" : company) + "&nu="
				+ (express_number == null ? "" : express_number);
	}
}
