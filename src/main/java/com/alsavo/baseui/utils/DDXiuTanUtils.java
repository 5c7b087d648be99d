/*
 * Resolves a video URL through a sniffer service and caches each raw response in SQLite for one
 * hour, keyed by the full request URL. parseViodeUrl answers from the cache synchronously when the
 * entry is fresh. Otherwise it issues a GET, stores the response and reports through the XiuTan
 * callback.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.util.Log;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.data.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDXiutanBean;
import com.alsavo.commons.dbbean.DDCacheBean;

import java.net.URLEncoder;

public class DDXiuTanUtils {

    // cache lifetime in hours
    private static final int XIUTAN_CACHE_TIME = 1;
    /**
     * The encoded video URL is appended directly after this text, so it must end with the
     * video_url= parameter.
     */
    private static final String DEFAULT_XIUTAN_HOST = "http://sniffer.example/SnifferVod?format=mp4&video_url=";

    /**
     * 判断缓存是否有用
     *
     * @param item
     * @return
     */
    private static boolean isCacheUseful(DDCacheBean item) {
        if (item == null) {
            return false;
        }
        boolean result = false;
        String savetime = item.getSavetime();
        long saveTimeLong = 0;
        long currentTimeLong = 0;
        try {
            // savetime is read as epoch seconds to match currentTimeMillis()/1000; a null or
            // non-numeric value fails parseLong and makes the entry count as stale.
            saveTimeLong = Long.parseLong(savetime);
            currentTimeLong = System.currentTimeMillis() / 1000;
            // Example: an entry saved at 1000 and checked at 4599 gives 3599 < 3600, so it is
            // fresh; checked at 4600, it is stale.
            result = currentTimeLong - saveTimeLong < XIUTAN_CACHE_TIME * 60 * 60;
        } catch (Exception e) {
        }
        return result;
    }

    public static void parseViodeUrl(Context context, String videoUrl, final XiuTan cb) {
        final DDSqlite db = DDSqlite.create(context);
        // The whole request URL is the cache key, so identical video URLs share one entry.
        final String url = DEFAULT_XIUTAN_HOST + URLEncoder.encode(videoUrl);
        DDCacheBean item = DDCacheUtils.readCache(db, url);
        if (isCacheUseful(item)) {
            // The cached data is the raw response, re-parsed on every hit; cb.onSuccess runs
            // before this method returns.
            DDXiutanBean bean = DDJsonUtils.parseBean(item.getData(), DDXiutanBean.class);
            cb.onSuccess(bean);
            return;
        }
        DDHttp.GET(url, new ObjectRCB<DDXiutanBean>() {

            @Override
            protected void onSuccess(DDXiutanBean data) {
                super.onSuccess(data);
                Log.i("data", "net title:" + data.title);
                // getResultData() is what gets cached, and the cache path above parses it back
                // into a DDXiutanBean.
                DDCacheBean item = new DDCacheBean(url, getResultData());
                DDCacheUtils.saveCache(db, item);
                cb.onSuccess(data);
            }

            @Override
            protected void onFail(int code, String errorMsg) {
                super.onFail(code, errorMsg);
                cb.onFail();
            }

            @Override
            public void onError(NetCode code) {
                super.onError(code);
                // Only NET_ERROR maps to onConnectFail; every other NetCode maps to onFail, as a
                // server-side onFail does.
                if (code == NetCode.NET_ERROR) {
                    cb.onConnectFail();
                } else {
                    cb.onFail();
                }
            }
        });
    }

    /**
     * Receives the outcome: a bean parsed from the cache or the network, a general failure, or a
     * connection failure reported as NET_ERROR.
     */
    public interface XiuTan {
        void onSuccess(DDXiutanBean bean);

        void onFail();

        void onConnectFail();
    }
}
