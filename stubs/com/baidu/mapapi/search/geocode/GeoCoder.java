/* Stand-in for the Baidu search SDK (com.baidu, not served): no Baidu search service is reached: an address lookup answers "not found" on the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) { listener = l; }
    public void destroy() { listener = null; }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    ReverseGeoCodeResult r = new ReverseGeoCodeResult();
                    r.location = option.location;
                    listener.onGetReverseGeoCodeResult(r);
                }
            }
        });
        return true;
    }
}
