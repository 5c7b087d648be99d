package com.alsavo.app.ebusiness.sku.util;

import com.alsavo.commons.v2.bean.DDSkuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cross product of SKU types: every way to take one value of each type.
 */
public class DDSkuCrossCombinationsUtils {

    /**
     * E.g. colour {白, 黑} x size {L} gives [[白, L], [黑, L]]. No types (or null) gives an empty list; a type without
     * values gives no combination.
     */
    public static List<List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean>> crossCombinations(List<DDSkuBean.DDSkuTypesBean> types) {
        List<List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean>> result = new ArrayList<>();
        if (types == null || types.isEmpty()) {
            return result;
        }
        result.add(new ArrayList<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean>());
        for (DDSkuBean.DDSkuTypesBean type : types) {
            List<List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean>> next = new ArrayList<>();
            if (type != null && type.values != null) {
                for (List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> head : result) {
                    for (DDSkuBean.DDSkuTypesBean.DDSkuValuesBean value : type.values) {
                        // the value carries its type's kid, which the map keys are matched by
                        value.kid = type.kid;
                        List<DDSkuBean.DDSkuTypesBean.DDSkuValuesBean> combination = new ArrayList<>(head);
                        combination.add(value);
                        next.add(combination);
                    }
                }
            }
            result = next;
        }
        return result;
    }
}
