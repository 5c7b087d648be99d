package com.alsavo.app.ebusiness.controller.shoppingtrolley;

import android.content.Context;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The shopping trolley's data: the valid items grouped by store and the invalid items. The two lists are kept
 * as the same objects for the page's adapter; new data replaces their contents.
 */
public class DDSTtDataController {
    private Context mContext;
    private final List<DDShoppingTrolleyBean> mShoppingTrolleyBeanList = new ArrayList<>();
    private final List<DDCommodityInfo> mCommodityInfoInvalidList = new ArrayList<>();

    public void setContext(Context context) {
        mContext = context;
    }

    public List<DDShoppingTrolleyBean> getShoppingTrolleyBeanList() {
        return mShoppingTrolleyBeanList;
    }

    public void setShoppingTrolleyBeanList(List<DDShoppingTrolleyBean> list) {
        mShoppingTrolleyBeanList.clear();
        if (list != null) {
            mShoppingTrolleyBeanList.addAll(list);
        }
    }

    public List<DDCommodityInfo> getCommodityInfoInvalidList() {
        return mCommodityInfoInvalidList;
    }

    public void setCommodityInfoInvalidList(List<DDCommodityInfo> list) {
        mCommodityInfoInvalidList.clear();
        if (list != null) {
            mCommodityInfoInvalidList.addAll(list);
        }
    }

    public void clear() {
        mShoppingTrolleyBeanList.clear();
        mCommodityInfoInvalidList.clear();
    }

    /** Every valid item, store by store. */
    public List<DDCommodityInfo> getAllCommodityList() {
        List<DDCommodityInfo> result = new ArrayList<>();
        for (DDShoppingTrolleyBean bean : mShoppingTrolleyBeanList) {
            if (bean.items != null) {
                result.addAll(bean.items);
            }
        }
        return result;
    }

    /** The checked valid items. */
    public List<DDCommodityInfo> getAllCheckCommodityList() {
        List<DDCommodityInfo> result = new ArrayList<>();
        for (DDCommodityInfo info : getAllCommodityList()) {
            if (info.isCheck) {
                result.add(info);
            }
        }
        return result;
    }

    public boolean isValidCommodityEmpty() {
        return getAllCommodityList().isEmpty();
    }

    public boolean isHasCommodityChecked() {
        return !getAllCheckCommodityList().isEmpty();
    }

    /** The number of pieces checked (the counts of the checked items added up). */
    public int getCheckedCommodityNumber() {
        int number = 0;
        for (DDCommodityInfo info : getAllCheckCommodityList()) {
            number += info.number;
        }
        return number;
    }

    /** True when there are valid items and all are checked. */
    public boolean isAllChecked() {
        List<DDCommodityInfo> all = getAllCommodityList();
        return !all.isEmpty() && all.size() == getAllCheckCommodityList().size();
    }

    public void unifyAllCheckState(boolean isCheck) {
        for (DDCommodityInfo info : getAllCommodityList()) {
            info.isCheck = isCheck;
        }
    }

    /** Removes the item; a store left without items goes too. */
    public void removeCommodity(DDCommodityInfo commodityInfo) {
        Iterator<DDShoppingTrolleyBean> iterator = mShoppingTrolleyBeanList.iterator();
        while (iterator.hasNext()) {
            DDShoppingTrolleyBean bean = iterator.next();
            if (bean.items != null) {
                bean.items.remove(commodityInfo);
                if (bean.items.isEmpty()) {
                    iterator.remove();
                }
            }
        }
        mCommodityInfoInvalidList.remove(commodityInfo);
    }

    /** Removes the checked items (and the stores left empty). */
    public void deleteCheckedCommodious() {
        for (DDCommodityInfo info : getAllCheckCommodityList()) {
            removeCommodity(info);
        }
    }
}
