/*
 * Builds the SKU popup's header component and fills it with the chosen SKU or, when no full spec
 * is chosen, with a placeholder SKU. The constructor asks DDViewController for a view from the
 * config. If that yields no DDViewCmp or no view, it logs the config and falls back to an empty
 * Space. updateSku(bean) binds a non-null bean through setHeaderViewData; null shows the
 * placeholder, which setSkuDataInNotAllCheckSku(DDSkuBean, DDCommodityBean) builds and stores.
 * After the placeholder is bound, every TextView in the component tree bound to "sku_name" gets
 * the tip text.
 */
package com.alsavo.app.ebusiness.sku.popup.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDPrice;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.viewholder.DDBaseViewHolder;
import com.alsavo.controller.DDViewController;
import com.alsavo.ebusiness.R;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class DDSkuHeaderViewHolder extends DDBaseViewHolder {

    private DDViewCmp mHeaderViewCmp;
    /**
     * Placeholder SKU that updateSku(null) shows; only the public setSkuDataInNotAllCheckSku
     * assigns it.
     */
    private DDSkuBean.DDSkuMapsBean mSkuBeanInNotAllCheckSku;

    private View mHeaderView;

    /**
     * Last bean given to updateSku, null included, as returned by getSkuMapsBean.
     */
    private DDSkuBean.DDSkuMapsBean mSkuMapsBean;
    /**
     * Copied into each bound bean's score_enable just before it is turned into JSON.
     */
    private boolean mIsScoreAction;

    /**
     * Read once from app resources when the class loads; used both as the placeholder's sku_name
     * and as the text forced into sku_name TextViews.
     */
    private static final String TIPS_STANDARD_FIRST = DDApplication.getApp().getString(R.string.alsavo_string_656);

    public DDSkuHeaderViewHolder(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
        // With a null config, both view fields stay null and getView returns null.
        if (viewConfig != null) {
            DDView view = DDViewController.getView(viewContext, parent, viewConfig);

            if (view instanceof DDViewCmp) {
                mHeaderViewCmp = (DDViewCmp) view;
                mHeaderView = mHeaderViewCmp.getView();
            } else {
                DDLog.e("sku加载不到header:" + DDJsonUtils.toJson(viewConfig));
            }

            // Gives getView an empty view when the config yields no component, or a component
            // without a view.
            if (mHeaderView == null) {
                mHeaderView = new Space(viewContext.context);
            }
        }
    }

    public void updateSku(DDSkuBean.DDSkuMapsBean skuMapsBean) {
        this.mSkuMapsBean = skuMapsBean;
        if (skuMapsBean != null) {
            setHeaderViewData(skuMapsBean);
        } else {
            // 显示未选择sku时的数据
            setSkuDataInNotAllCheckSku(mSkuBeanInNotAllCheckSku);
        }
    }

    private void setHeaderViewData(DDSkuBean.DDSkuMapsBean skuMapsBean) {
        if (mHeaderViewCmp != null) {
            DDComponentBean componentBean = new DDComponentBean();
            // Writes the flag into the caller's bean itself, so the object later returned by
            // getSkuMapsBean carries it too.
            skuMapsBean.score_enable = mIsScoreAction;
            componentBean.item = new DDContentBean(skuMapsBean.toJson());
            mHeaderViewCmp.setData(0, componentBean);
        }
    }

    /**
     * 设置 未选择满规格时的数据
     *
     * @param animationSkuBean      总sku集合
     * @param mDDCommodityInfoEntry 商品信息
     */
    public void setSkuDataInNotAllCheckSku(DDSkuBean animationSkuBean, DDCommodityBean mDDCommodityInfoEntry) {
        // Only the first map entry serves as the template; with an empty list the header is left
        // as it was.
        List<DDSkuBean.DDSkuMapsBean> sku_maps = animationSkuBean.maps;
        if (sku_maps.size() > 0) {
            DDSkuBean.DDSkuMapsBean ddSkuMapsBean = sku_maps.get(0);
            try {
                // Further edits go to the bean clone() returns instead of the list entry.
                DDSkuBean.DDSkuMapsBean newMapBean = ddSkuMapsBean.clone();
                // 商品信息
                newMapBean.sku_name = TIPS_STANDARD_FIRST;
                newMapBean.image = mDDCommodityInfoEntry.indexpic;
                newMapBean.quantity = String.valueOf(mDDCommodityInfoEntry.num);
                DDPrice unitPrice = mDDCommodityInfoEntry.unit_price;
                // The first SKU's price stays unless the commodity has a unit price with a
                // non-empty now value.
                if (unitPrice != null) {
                    String now = unitPrice.now;
                    if (!TextUtils.isEmpty(now)) {
                        newMapBean.price = now;
                    }
                }
                mSkuBeanInNotAllCheckSku = newMapBean;
                setSkuDataInNotAllCheckSku(newMapBean);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    private void setSkuDataInNotAllCheckSku(DDSkuBean.DDSkuMapsBean ddSkuMapsBean) {
        setHeaderViewData(ddSkuMapsBean);
        // Binding shows the clone's sku_name through the component. This walk then writes the tip
        // straight onto the matching TextViews.
        resetTextViewSkuName(mHeaderViewCmp, TIPS_STANDARD_FIRST);
    }

    /**
     * Depth-first walk: a group is checked itself and then each child, so nested sku_name views at
     * any depth are reached.
     */
    private void resetTextViewSkuName(DDView ddView, String content) {
        if (ddView != null) {
            if (ddView instanceof DDViewGroup) {
                DDViewGroup viewGroup = (DDViewGroup) ddView;
                if (TextUtils.equals(ddView.getViewConfig().getBindingKey(), "sku_name")) {
                    View view = ddView.getView();
                    if (view != null && view instanceof TextView) {
                        ((TextView) view).setText(content);
                    }
                }
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    resetTextViewSkuName(viewGroup.getChildAt(i), content);
                }
            } else {
                if (TextUtils.equals(ddView.getViewConfig().getBindingKey(), "sku_name")) {
                    View view = ddView.getView();
                    if (view != null && view instanceof TextView) {
                        ((TextView) view).setText(content);
                    }
                }
            }
        }

    }

    @Override
    public View getView() {
        return mHeaderView;
    }

    public DDSkuBean.DDSkuMapsBean getSkuMapsBean() {
        return mSkuMapsBean;
    }

    public void setIsScoreAction(boolean isScoreAction) {
        this.mIsScoreAction = isScoreAction;
    }
}
