/*
 * Resolves a Youzan product alias into a product detail screen through module(); openUri does not
 * handle anything and returns false. When params carry "__is_fragment__" set to "1", module builds
 * the detail fragment named by the "youzan_product" model config, fills its arguments and returns
 * it. Without that key it launches the detail page through DDController.goToCommodityDetail. Both
 * paths wrap the detail container component config in a DDComponentBean. Any other case, including
 * a missing or empty alias, returns true without opening anything.
 */
package com.alsavo.app.ebusiness.uri;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDParams;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v2.config.DDModelConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Youzan goods details page
 */
public class DDUriYouzanContext implements DDUriContext {
    private static final String DEFAULE_DETAIL_TPL = "tpl_product_1";

    @Override
    public Object openUri(DDContext ddContext, Uri uri, DDUriCallback ddUriCallback, Object object) {
        return false;
    }

    public Object module(DDContext ddContext, Map<String, Object> params, DDUriCallback ddUriCallback, Object object) {
        // The alias must be present, non-null and non-empty after toString; otherwise the method
        // falls through to return true.
        if (params.containsKey(DDConstants.ALIAS) && params.get(DDConstants.ALIAS) != null) {// id不能为空
            String idv = params.get(DDConstants.ALIAS).toString();
            if (!TextUtils.isEmpty(idv)) {
                if (params.containsKey("__is_fragment__")) {// 判断DDModule方式，赋值的是对应的fragment
                    String v = (String) params.get("__is_fragment__");
                    if (!TextUtils.isEmpty(v) && TextUtils.equals(v, "1")) {
                        DDModelConfig commonProductDetailConfig = DDConfigController.getModelConfig("youzan_product");
                        // If the model config is missing, the class name is empty and the fragment
                        // lookup receives an empty name.
                        String productDetailClsName = commonProductDetailConfig != null ? commonProductDetailConfig.component_ui : "";
                        Fragment detailFrag = DDController.getEbusinessFragment(productDetailClsName);
                        // The fragment's arguments bundle is written in place, and the later puts
                        // add to the same bundle.
                        detailFrag.getArguments().putSerializable("isNotHaveBackIcon", true);// 不需要back
                        // The caller's object is forwarded as "module" only when it is a DDModule;
                        // other types are ignored.
                        if (object != null && object instanceof DDModule) {
                            detailFrag.getArguments().putSerializable("module", (DDModule) object);
                        }

                        // 把效果组件封装
                        DDComponentConfig config = DDConfigController.getDetailContainerComponentConfig();
                        DDComponentBean item = new DDComponentBean(config);

                        DDParams ddParams = new DDParams();
                        Map<String, String> p = new HashMap<String, String>();

                        // When the bean carries an item, its id is the only param. Otherwise the
                        // alias and the "youzan_product" slug identify the product.
                        if (item.item != null) {
                            p.put("id", item.item.getId());
                        } else {
                            p.put(DDConstants.ALIAS, idv);
                            p.put(DDConstants.MODEL_SLUG, "youzan_product");
                        }
                        ddParams.setParams(p);
                        detailFrag.getArguments().putSerializable("detail", item);
                        detailFrag.getArguments().putSerializable("params", ddParams);
                        return detailFrag;
                    }
                } else {
                    DDComponentConfig config = DDConfigController.getDetailContainerComponentConfig();
                    DDComponentBean item = new DDComponentBean(config);
                    // This path passes the alias and slug as intent extras and does not set
                    // "isNotHaveBackIcon".
                    Intent intent = new Intent();
                    intent.putExtra(DDConstants.ALIAS, idv);
                    DDModelConfig commonProductDetailConfig = DDConfigController.getModelConfig("youzan_product");
                    String clsName = commonProductDetailConfig != null ? commonProductDetailConfig.component_ui : "";
                    intent.putExtra(DDConstants.MODEL_SLUG, "youzan_product");
                    DDController.goToCommodityDetail(ddContext.mContext, intent, item, clsName);
                }
            }
        }
        // This is also reached after a successful launch, and when the flag is present but not
        // "1".
        return true;
    }
}
