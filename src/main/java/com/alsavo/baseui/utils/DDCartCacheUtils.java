package com.alsavo.baseui.utils;

import android.text.TextUtils;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the shopping cart: the valid commodities as one JSON list in the cache table,
 * looked up by product id.
 */
public class DDCartCacheUtils {
    private static final String CART_KEY = "local_shop_cart";

    public static List<DDCartCommodity> getValidCommodities(DDSqlite db) {
        DDCacheBean bean = DDCacheUtils.readCache(db, CART_KEY);
        List<DDCartCommodity> list = null;
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            list = DDJsonUtils.getGson().fromJson(bean.getData(), new TypeToken<List<DDCartCommodity>>() {
            }.getType());
        }
        return list == null ? new ArrayList<DDCartCommodity>() : list;
    }

    /** The cached commodity of a product, or null. */
    public static DDCartCommodity getValidCommodityDataById(DDSqlite db, String product) {
        for (DDCartCommodity c : getValidCommodities(db)) {
            if (TextUtils.equals(c.product, product)) return c;
        }
        return null;
    }

    /** Replaces the cache with the valid commodities of the list (the whole cart from the server). */
    public static void addAllValidCartData(DDSqlite db, List<DDCartCommodity> commodities) {
        List<DDCartCommodity> valid = new ArrayList<DDCartCommodity>();
        for (DDCartCommodity c : commodities) {
            if (c.valid) valid.add(c);
        }
        save(db, valid);
    }

    /** Puts each commodity in place of the cached one of its product; invalid or zero ones leave. */
    public static void updateCommities(DDSqlite db, List<DDCartCommodity> commodities) {
        List<DDCartCommodity> cached = getValidCommodities(db);
        for (DDCartCommodity c : commodities) {
            removeProduct(cached, c.product);
            if (c.valid && c.number > 0) cached.add(c);
        }
        save(db, cached);
    }

    public static void deleteCommdition(DDSqlite db, String product) {
        List<DDCartCommodity> cached = getValidCommodities(db);
        removeProduct(cached, product);
        save(db, cached);
    }

    public static void deleteAllCommdities(DDSqlite db) {
        save(db, new ArrayList<DDCartCommodity>());
    }

    private static void removeProduct(List<DDCartCommodity> list, String product) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).product, product)) list.remove(i);
        }
    }

    private static void save(DDSqlite db, List<DDCartCommodity> list) {
        DDCacheUtils.saveCache(db, new DDCacheBean(CART_KEY, DDJsonUtils.getGson().toJson(list)));
    }
}
