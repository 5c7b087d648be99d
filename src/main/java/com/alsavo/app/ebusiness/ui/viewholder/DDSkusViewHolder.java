/*
 * Builds a product SKU selector by adding one row per SKU type into the given container, with this
 * holder listening to clicks from every row. At most one selected value per type key (kid) is
 * kept. Once the selection count equals the type count, each selection becomes a "kid_vid" string
 * and the first map entry whose key contains all of them as whole numeric pairs is reported. If no
 * entry matches, null is reported and an out-of-stock toast shows. Unchecking a value removes it
 * and reports null.
 */
package com.alsavo.app.ebusiness.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.callback.DDSkuClickListener;
import com.alsavo.app.ebusiness.callback.DDSkuUpdateListener;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.ebusiness.R;

import java.util.ArrayList;
import java.util.List;

public class DDSkusViewHolder extends DDViewHolder implements DDSkuClickListener {
    private DDSkuUpdateListener mDDSkuUpdateListener;
    private List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> mDDSkuValuesBeanList;
    private DDSkuBean skuBean;

    /**
     * skuBean is stored before init() because initView and showCheckInfo read it. The container is
     * cleared only when types exist; otherwise its current children stay.
     */
    public DDSkusViewHolder(Context context, ViewGroup container, DDSkuBean skuBean) {
        super(context);
        setContentView(container);
        this.skuBean = skuBean;
        if (skuBean != null && skuBean.types != null && skuBean.types.size() > 0) {//如果有sku，清空布局
            container.removeAllViews();
        }
        init();
    }

    @Override
    protected int setContentView() {
        // Returns 0 because the content view is the container given to the constructor.
        return 0;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected void initView() {
        if (skuBean != null && skuBean.types != null) {
            for (DDSkuBean.DDSkuTypesBean ddSkuTypesBean : skuBean.types) {
                //每个type显示一条sku记录。
                DDSkuItemViewHolder dvh = new DDSkuItemViewHolder(getContext(), ddSkuTypesBean);
                ((ViewGroup) getContentView()).addView(dvh.getView());
                // Every type row reports its clicks to this holder's onClick.
                dvh.setOnDDSkuCklickListener(this);
            }
        }

    }

    @Override
    protected void initData() {
        mDDSkuValuesBeanList = new ArrayList<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean>();
    }

    @Override
    protected void initOther() {
    }


    @Override
    public void onClick(View v, DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean, boolean isChecked) {
        // Selecting kid 1 / vid 3 and then kid 1 / vid 4 leaves only the second, since the old
        // value with the same kid is removed first.
        if (isChecked) {
            removeOldDDSkuValuesBean(ddSkuValuesBean);//检查旧sku
            mDDSkuValuesBeanList.add(ddSkuValuesBean);
            showCheckInfo();
        } else {
            // Removal uses equals; a value not in the list is ignored.
            if (mDDSkuValuesBeanList.contains(ddSkuValuesBean)) {
                mDDSkuValuesBeanList.remove(ddSkuValuesBean);
            }
            if (mDDSkuUpdateListener != null) {
                // A partial selection reports null so the listener drops any previously matched
                // map entry.
                mDDSkuUpdateListener.onUpdate(null);
            }
        }
    }

    private void removeOldDDSkuValuesBean(DDSkuBean.DDSkuTypesBean.DDSkuValuesBean target) {
        if (mDDSkuValuesBeanList != null && mDDSkuValuesBeanList.size() > 0) {
            // The loop runs over a copy so that removing from the real list while iterating does
            // not throw ConcurrentModificationException.
            List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> list = new ArrayList<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean>();
            list.addAll(mDDSkuValuesBeanList);
            for (DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean : list) {
                if (ddSkuValuesBean.kid == target.kid) {
                    mDDSkuValuesBeanList.remove(ddSkuValuesBean);
                }
            }
        }
    }

    /**
     * 显示勾选信息
     */
    private void showCheckInfo() {
        if (skuBean.types != null) {
            // Resolution waits until the selection count equals the type count; with one value
            // kept per kid, that is one choice for each type.
            if (mDDSkuValuesBeanList.size() != skuBean.types.size()) {
                return;
            } else {
                DDSkuBean.DDSkuMapsBean targetSkuMaps = null;
                List<String> skuCheckList = getSkuCheckList();//获取用户选择的sku集合
                if (skuCheckList != null && skuCheckList.size() > 0) {
                    if (skuBean.maps != null && skuBean.maps.size() > 0) {
                        for (DDSkuBean.DDSkuMapsBean ddSkuMapsBean : skuBean.maps) {
                            boolean isTarget = true;
                            String skuBeanKey = ddSkuMapsBean.key;//后台的sku集合
                            for (String key : skuCheckList) {//检测后台的是否包含本地的
                                // A map entry matches when its key contains every "kid_vid"
                                // string as a whole pair, and the first match wins. For example, the selections
                                // "1_3" and "2_5" both have to appear in the key.
                                if (!containsPair(skuBeanKey, key)) {
                                    isTarget = false;
                                    break;
                                }
                            }
                            if (isTarget) {
                                targetSkuMaps = ddSkuMapsBean;
                                break;
                            }
                        }

                        // The listener is called even without a match, receiving null.
                        if (mDDSkuUpdateListener != null) {
                            mDDSkuUpdateListener.onUpdate(targetSkuMaps);
                        }

                        if (targetSkuMaps == null) {
                            DDToast.showToast(getContext(), R.string.eb_tips_sku_window_outOfStock);
                        }
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * 获取用户选择的sku类别集合
     *
     * @return key=kid_vid
     */
    private List<String> getSkuCheckList() {
        List<String> skuList = new ArrayList<String>();
        for (DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean : mDDSkuValuesBeanList) {
            // Selecting kid 1 and vid 3 produces "1_3".
            String key = ddSkuValuesBean.kid + "_" + ddSkuValuesBean.vid;
            skuList.add(key);
        }
        return skuList;
    }


    /**
     * Matches only when neither neighbour of a hit is a digit. "1_3" in "11_3,2_5" is rejected
     * because '1' precedes it, and "1_3" inside "1_33" is rejected because '3' follows. In
     * "2_5;1_3" the hit is accepted: ';' precedes it and the string ends after it.
     */
    private static boolean containsPair(String skuBeanKey, String key) {
        int from = skuBeanKey.indexOf(key);
        while (from >= 0) {
            int end = from + key.length();
            boolean startOk = from == 0 || !Character.isDigit(skuBeanKey.charAt(from - 1));
            boolean endOk = end == skuBeanKey.length() || !Character.isDigit(skuBeanKey.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            // Searching again from one past the rejected hit also finds overlapping occurrences.
            from = skuBeanKey.indexOf(key, from + 1);
        }
        return false;
    }

    public void setOnDDSkuUpdateListener(DDSkuUpdateListener ddSkuUpdateListener) {
        this.mDDSkuUpdateListener = ddSkuUpdateListener;
    }
}
