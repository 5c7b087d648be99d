package com.alsavo.baseui.utils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.dbbean.DDOffLineBean;

/**
 * Data kept for reading offline: when a page is downloaded, the cached response of each of its
 * requests (cacheKey) is copied under the page's key, and stays until the download is deleted.
 */
public class DDOffLineCacheUtils {

    /** The offline copy of a request's data, or null. */
    public static DDOffLineBean readCache(DDSqlite db, String cacheKey) {
        return db.findByWhere(DDOffLineBean.class, "cacheKey='" + escape(cacheKey) + "'");
    }

    /** Copies the cached data of cacheKey into the offline store of page pageCacheKey. */
    public static void saveCache(String pageCacheKey, String cacheKey) {
        DDSqlite db = DDApplication.getDb();
        DDCacheBean cache = DDCacheUtils.readCache(db, cacheKey);
        if (cache == null) return;
        db.deleteByWhere(DDOffLineBean.class, "cacheKey='" + escape(cacheKey) + "' and pageCacheKey='" + escape(pageCacheKey) + "'");
        DDOffLineBean bean = new DDOffLineBean();
        bean.setPageCacheKey(pageCacheKey);
        bean.setCacheKey(cacheKey);
        bean.setData(cache.getData());
        db.saveSync(bean);
    }

    /** Drops the offline data of a page. */
    public static void deleteCache(String pageCacheKey) {
        DDApplication.getDb().deleteByWhere(DDOffLineBean.class, "pageCacheKey='" + escape(pageCacheKey) + "'");
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
}
