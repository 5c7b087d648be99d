package com.alsavo.map.callback;

import com.alsavo.map.bean.DDLocationInfo;

/**
 * Result of one location request (DDMap.location).
 */
public interface DDLocationListener {
    void onGetLocation(DDLocationInfo location);

    void onLocationFail(String reason);
}
