package com.alsavo.app.ebusiness.callback;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.commons.v2.bean.DDCommodityBean;

/**
 * The commodity detail was loaded, or not.
 */
public interface OnLoadDataCallback {
    void onDDCommodityBean(DDCommodityBean commodityBean);

    void onError(NetCode code);
}
