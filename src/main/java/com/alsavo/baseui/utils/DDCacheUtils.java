/*
 * Keeps one cached response per request URL in the local database and records when each URL was
 * last cached in shared preferences, keyed by the MD5 of the URL. Saving writes both the row and
 * the timestamp. The overdue check reads only the timestamp. Overloads without a database use the
 * application's default one.
 */
package com.alsavo.baseui.utils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.commons.dbbean.DDCacheBean;

public class DDCacheUtils {

    public static final String CACHEKEY_ISBUSINESS = "CACHEKEY_ISBUSINESS";// 是否为企业版应用
    //数据缓存时效
    private static final int DEFAULT_CACHE_TIME = 8;

    /**
     * 获取指定地址的数据库缓存
     */
    public static DDCacheBean readCache(final DDSqlite db, final String url) {
        // Single quotes in the URL are doubled before it is placed inside the quoted where clause,
        // so a URL such as a'b matches the stored a'b.
        return db.findByWhere(DDCacheBean.class, "url='" + escapeSql(url) + "'");
    }

    public static DDCacheBean readCache(final String url) {
        return readCache(DDApplication.getDb(), url);
    }

    /**
     * 保存数据到缓存，已经存在就先删除之前的缓存，确保每条请求只有一条缓存
     */
    public static void saveCache(final DDSqlite db, final DDCacheBean cache) {
        // The timestamp is written first; then any old row for the URL is deleted before the new
        // one is saved, keeping at most one row per URL.
        saveCurrentCacheTime(cache.getUrl());
        //先删后保存，确保每条请求只有一条缓存
        final String url = cache.getUrl();
        db.deleteByWhere(DDCacheBean.class, "url='" + escapeSql(url) + "'");
        db.saveSync(cache);
    }

    public static void saveCache(final DDCacheBean cache) {
        saveCache(DDApplication.getDb(), cache);
    }

    /**
     * 缓存是否过期，默认缓存时效：8小时
     */
    public static boolean cacheIsOverdue(String url) {
        return cacheIsOverdue(url, DEFAULT_CACHE_TIME);
    }

    /**
     * 缓存是否过期
     *
     * @param url   缓存所属的url
     * @param hours 缓存过期时间，单位小时
     */
    public static boolean cacheIsOverdue(String url, long hours) {
        long lastChacheTime = DDSettingSharePreference.getSp().getLong(DDUtil.md5(url));
        long differ = (System.currentTimeMillis() - lastChacheTime);
        // Hours become milliseconds, so the default 8 gives 28,800,000 ms; the cache counts as
        // overdue once that much time or more has passed.
        long cacheTime = hours * 60 * 60 * 1000;
        if (differ >= cacheTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存当前缓存时间
     */
    public static void saveCurrentCacheTime(String url) {
        DDSettingSharePreference.getSp().save(DDUtil.md5(url), System.currentTimeMillis());
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
