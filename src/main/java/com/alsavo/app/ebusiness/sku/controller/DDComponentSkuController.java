/*
 * Tracks the choice of one value per spec type against a SKU bean and decides which values can
 * still be picked. A single eager instance holds the bean, the ordered list of checked values and
 * a set of values found unavailable. init must run first, because inspectSkuCondition and
 * isEnabled read the bean's types without a null check. comeOnSkuValueBean updates the selection,
 * reports the matched map entry or null through the callback, and then notifies observers, which
 * may query isEnabled. Availability comes from matching "kid_vid" tokens against map keys and
 * requiring a positive quantity.
 */
package com.alsavo.app.ebusiness.sku.controller;

import android.text.TextUtils;

import com.alsavo.app.ebusiness.sku.component.callback.OnSkuDataUpdateCallback;
import com.alsavo.app.ebusiness.sku.observable.DDSkuObservable;
import com.alsavo.app.ebusiness.sku.util.DDSkuCrossCombinationsUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.v2.bean.DDSkuBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 选择规格对象
 */
public class DDComponentSkuController extends DDSkuObservable {

    /**
     * Receives match results, out-of-stock signals and refresh requests; each call is guarded, and
     * the pruning of other selections in inspectSkuCondition also runs only when a callback is
     * set.
     */
    private OnSkuDataUpdateCallback mOnSkuDataUpdateCallback;

    private DDSkuBean mSkuBean;

    /**
     * Created at class load; every caller shares this one selection state.
     */
    private static DDComponentSkuController sComponentSkuController = new DDComponentSkuController();

    /**
     * Holds at most one value per kid, kept so by removeOldDDSkuValuesBean; a replaced value is
     * re-appended, so the last element is the most recently chosen type, which isEnabled relies
     * on.
     */
    private List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> mCurrentCheckedSkuValuesBeanList;

    /**
     * Values found without stock while nothing was checked; isEnabled returns false for them at
     * once until init clears the set.
     */
    private Set<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> mFinalUnEnabledSkuValuesBeanList;

    public static DDComponentSkuController getInstance() {
        return sComponentSkuController;
    }

    private DDComponentSkuController() {
        mCurrentCheckedSkuValuesBeanList = new ArrayList<>();
        mFinalUnEnabledSkuValuesBeanList = new HashSet<>();
    }

    /**
     * Resets the shared selection for a new bean and drops every observer, so views must register
     * again after each init.
     */
    public void init(DDSkuBean skuBean) {
        this.mSkuBean = skuBean;
        mCurrentCheckedSkuValuesBeanList.clear();
        mFinalUnEnabledSkuValuesBeanList.clear();
        deleteObservers();
    }

    /**
     * Notifies observers without touching the selection, so they can read the enabled states for
     * the fresh bean.
     */
    public void initUpdate() {
        setChanged();
        notifyObservers();
    }

    public void setOnSkuDataUpdateCallback(OnSkuDataUpdateCallback onSkuDataUpdateCallback) {
        mOnSkuDataUpdateCallback = onSkuDataUpdateCallback;
    }

    /**
     * Applies one click: the bean's isChecked flag, already set by the caller, decides between
     * replacing the same-kid selection and removing the value. Observers are notified on every
     * call, a null argument included.
     */
    public void comeOnSkuValueBean(DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean) {
        if (ddSkuValuesBean != null) {
            if (ddSkuValuesBean.isChecked) {
                // Removing first keeps one value per kid; with red and blue sharing a kid, checked
                // [red, M] then clicking blue gives [M, blue].
                removeOldDDSkuValuesBean(ddSkuValuesBean);
                mCurrentCheckedSkuValuesBeanList.add(ddSkuValuesBean);
                inspectSkuCondition(ddSkuValuesBean);
            } else {
                if (mCurrentCheckedSkuValuesBeanList.contains(ddSkuValuesBean)) {
                    mCurrentCheckedSkuValuesBeanList.remove(ddSkuValuesBean);
                }
                if (mOnSkuDataUpdateCallback != null) {
                    mOnSkuDataUpdateCallback.onUpdateSku(null);
                }
            }
        }
        setChanged();
        notifyObservers();
    }

    private void removeOldDDSkuValuesBean(DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean) {
        if (mCurrentCheckedSkuValuesBeanList != null && mCurrentCheckedSkuValuesBeanList.size() > 0) {
            List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> allValues = new ArrayList<>();
            // Iterates a copy so removing from the live list does not throw
            // ConcurrentModificationException.
            allValues.addAll(mCurrentCheckedSkuValuesBeanList);
            for (DDSkuBean.DDSkuTypesBean.DDSkuValuesBean item : allValues) {
                if (TextUtils.equals(item.kid, ddSkuValuesBean.kid)) {
                    mCurrentCheckedSkuValuesBeanList.remove(item);
                }
            }
        }
    }

    /**
     * Acts only when every type has a checked value; otherwise the callback gets null, since no
     * single map can be named yet. With a full selection it reports the first matching map, and on
     * no match or zero quantity it unchecks all other values and asks the list to redraw, leaving
     * only the newest choice.
     */
    private void inspectSkuCondition(
            DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean) {
        if (mSkuBean.types != null && mCurrentCheckedSkuValuesBeanList.size() == mSkuBean.types.size()) {
            // 更新sku信息
            List<String> skuCheckList = getSkuCheckList(mCurrentCheckedSkuValuesBeanList);
            DDSkuBean.DDSkuMapsBean result = getMatchSkuMapsBean(mSkuBean, skuCheckList);
            if (mOnSkuDataUpdateCallback != null) {
                mOnSkuDataUpdateCallback.onUpdateSku(result);
                // 没有匹配的sku时通知无货
                if (result == null) {
                    mOnSkuDataUpdateCallback.onOutOfStock();
                }
                // 库存不足
                if (result == null || DDUtil.parseInt(result.quantity) == 0) {
                    Iterator<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> iterator = mCurrentCheckedSkuValuesBeanList.iterator();
                    while (iterator.hasNext()) {
                        DDSkuBean.DDSkuTypesBean.DDSkuValuesBean next = iterator.next();
                        // The identity check keeps the value just clicked; iterator.remove prunes
                        // the rest without a concurrent-modification error.
                        if (next == ddSkuValuesBean) {
                            continue;
                        }
                        next.isChecked = false;
                        iterator.remove();
                    }
                    if (mOnSkuDataUpdateCallback != null) {
                        mOnSkuDataUpdateCallback.notifyDataSetChanged();
                    }
                }
            }
        } else {
            if (mOnSkuDataUpdateCallback != null) {
                mOnSkuDataUpdateCallback.onUpdateSku(null);
            }
        }
    }

    /**
     * 获取匹配的skumap对象
     */
    private DDSkuBean.DDSkuMapsBean getMatchSkuMapsBean(DDSkuBean skuBean, List<String> checkList) {
        // Returns the first map whose key contains every token as a whole token, so the order of
        // maps decides among several hits. An empty list matches the first map.
        if (checkList == null || skuBean == null || skuBean.maps == null) {
            return null;
        }
        for (DDSkuBean.DDSkuMapsBean skuMapsBean : skuBean.maps) {
            String key = skuMapsBean.key;
            boolean contains = true;
            for (String checkKey : checkList) {
                contains = containsToken(key, checkKey);
                if (!contains) {
                    break;
                }
            }
            if (contains) {
                return skuMapsBean;
            }
        }
        return null;
    }

    /**
     * Finds token in key only as a whole token, bounded by the string ends or by characters that
     * are neither letters nor digits. For token "0_3" in key "10_3", indexOf returns 1, but the
     * preceding '1' is a digit; the next search from index 2 finds nothing, so the result is
     * false. Restarting at from + 1 also tests overlapping occurrences.
     */
    private static boolean containsToken(String key, String token) {
        int from = key.indexOf(token);
        while (from >= 0) {
            int end = from + token.length();
            boolean startOk = from == 0 || !Character.isLetterOrDigit(key.charAt(from - 1));
            boolean endOk = end == key.length() || !Character.isLetterOrDigit(key.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            from = key.indexOf(token, from + 1);
        }
        return false;
    }

    /**
     * Turns each value into a "kid_vid" token in list order; kid "2" and vid "5" give "2_5".
     */
    private List<String> getSkuCheckList(List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> checkSkuList) {
        List<String> result = new ArrayList<>();
        for (DDSkuBean.DDSkuTypesBean.DDSkuValuesBean valuesBean : checkSkuList) {
            result.add(valuesBean.kid + "_" + valuesBean.vid);
        }
        return result;
    }

    /**
     * Decides whether a value can be offered. A checked value is always enabled. A value whose
     * type already has a checked entry is enabled outright, unless every type is checked and that
     * entry is last; then the selection with the value swapped in is tested. Otherwise the value
     * plus the checked values of other types is tested against completions over the remaining
     * types.
     */
    @Override
    public boolean isEnabled(DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean, boolean isUseOffset) {
        if (mCurrentCheckedSkuValuesBeanList.contains(ddSkuValuesBean)) {
            return true;
        } else {
            if (mFinalUnEnabledSkuValuesBeanList.contains(ddSkuValuesBean)) {
                return false;
            }
            List<DDSkuBean.DDSkuTypesBean> allTypes = mSkuBean.types;
            if (allTypes != null) {
                List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> currentCombination = new ArrayList<>();
                final int size = mCurrentCheckedSkuValuesBeanList.size();
                // With types color and size and checked [red]: for candidate L, red joins the
                // combination and both types are then covered; for candidate blue, red shares its
                // kid, and two types versus one checked value means it returns true at once.
                for (int i = 0; i < size; i++) {
                    DDSkuBean.DDSkuTypesBean.DDSkuValuesBean valuesBean = mCurrentCheckedSkuValuesBeanList.get(i);
                    if (!TextUtils.equals(valuesBean.kid, ddSkuValuesBean.kid)) {
                        // 收集不同类型的已选选项
                        currentCombination.add(valuesBean);
                        continue;
                    }
                    final int allTypeSize = allTypes.size();
                    if (allTypeSize == mCurrentCheckedSkuValuesBeanList.size()
                            && allTypeSize == i + 1) {
                        // 已选满所有规格且同类型的已选项是最后一个时，按替换后的整个组合判断库存
                        currentCombination.add(ddSkuValuesBean);
                        break;
                    }
                    return true;
                }
                // 加入当前要判断的选项
                currentCombination.add(ddSkuValuesBean);
                List<String> currentKidComparison = new ArrayList<>();
                for (DDSkuBean.DDSkuTypesBean.DDSkuValuesBean bean : currentCombination) {
                    currentKidComparison.add(bean.kid);
                }
                // Types already in the combination are dropped, so crossCombinations only
                // enumerates completions for the rest.
                List<DDSkuBean.DDSkuTypesBean> filterTypes = new ArrayList<>();
                for (DDSkuBean.DDSkuTypesBean current : allTypes) {
                    if (currentKidComparison.contains(current.kid)) {
                        continue;
                    }
                    filterTypes.add(current);
                }
                return isEnabled(currentCombination, filterTypes);
            } else {
                return false;
            }
        }
    }

    /**
     * Appends each cross combination of the unchecked types to the current list and stops at the
     * first whose matching map has a quantity above zero. If the combination list is empty, the
     * current list alone is matched.
     */
    private boolean isEnabled(List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> currentSkuList, List<DDSkuBean.DDSkuTypesBean> allTypes) {
        List<List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean>> skuCombinations = DDSkuCrossCombinationsUtils.crossCombinations(allTypes);
        boolean result = false;
        if (!skuCombinations.isEmpty()) {
            // 遍历未选择类型的所有组合
            for (List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> combination : skuCombinations) {
                List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> checkList = new ArrayList<>();
                checkList.addAll(currentSkuList);
                checkList.addAll(combination);
                List<String> skuCheckList = getSkuCheckList(checkList);
                DDSkuBean.DDSkuMapsBean matchSkuMapsBean = getMatchSkuMapsBean(mSkuBean, skuCheckList);
                // 库存需大于0
                result = matchSkuMapsBean != null && DDUtil.parseInt(matchSkuMapsBean.quantity) > 0;
                if (result) {
                    break;
                }
            }
        } else {
            List<String> skuCheckList = getSkuCheckList(currentSkuList);
            DDSkuBean.DDSkuMapsBean matchSkuMapsBean = getMatchSkuMapsBean(mSkuBean, skuCheckList);
            // 库存需大于0
            result = matchSkuMapsBean != null && DDUtil.parseInt(matchSkuMapsBean.quantity) > 0;
        }
        // 没有任何已选项时记录不可用的选项，之后直接判为不可用
        if (!result && mCurrentCheckedSkuValuesBeanList.isEmpty()) {
            // With nothing checked, the combination holds only the candidate, so index 0 is the
            // value being judged.
            mFinalUnEnabledSkuValuesBeanList.add(currentSkuList.get(0));
        }
        return result;
    }

}
