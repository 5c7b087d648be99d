/*
 * Loads one component's data for a commodity detail page and keeps the parsed commodity for other
 * controllers to read. The three-argument loadComponentData stores config and params and requests
 * the component through DDComponentLoader, keyed by this instance's hash code and the config id.
 * It then wraps the JSON result in a DDComponentBean and parses its item into mDDCommodityBean.
 * The no-argument overload repeats the last request without a callback, so it does nothing until a
 * full call has stored non-null config and params.
 */
package com.alsavo.app.ebusiness.detail.controller;

import com.alsavo.app.ebusiness.callback.OnLoadDataCallback;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDParams;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.ebusiness.R;

import org.json.JSONObject;

public class DDCommodityDetailDataController {

    /**
     * Null until the first successful load; replaced on each later success and left unchanged when
     * a load fails or returns a null body.
     */
    private DDCommodityBean mDDCommodityBean;
    private DDComponentConfig config;
    private DDParams params;

    public void loadComponentData() {
        loadComponentData(config, params, null);
    }

    public void loadComponentData(final DDComponentConfig config, final DDParams params, final OnLoadDataCallback callback) {
        // Missing config or params ends the call before any request, and the previously stored
        // config and params are kept. Only a caller that passed a callback hears about it.
        if (config == null || params == null) {
            if (callback != null)
                callback.onError(new NetCode(-1, DDApplication.getApp().getString(R.string.alsavo_string_438)));
            return;
        }
        this.config = config;
        this.params = params;
        DDComponentLoader
                .loadComponentData(String.valueOf(hashCode()),
                        String.valueOf(config.id),
                        params.getParams(),
                        true,
                        new ObjectRCB<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject result) {
                                // A null body goes through this callback's own onError, so the
                                // caller sees it the same way as a network failure.
                                if (result == null) {
                                    onError(new NetCode(-1, DDApplication.getApp().getString(R.string.alsavo_string_570)));
                                    return;
                                }
                                DDComponentBean bean = new DDComponentBean(result, config);
                                mDDCommodityBean = DDCommodityBean.parse(bean.getItem());
                                if (callback != null) {
                                    callback.onDDCommodityBean(mDDCommodityBean);
                                }
                            }

                            @Override
                            public void onError(NetCode e) {
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }
                        });
    }

    public DDCommodityBean getDDCommodityBean() {
        return mDDCommodityBean;
    }

}
