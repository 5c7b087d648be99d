/*
 * Copies a Baidu location fix's coordinates and address parts into the app's DDLocationInfo.
 */
package com.alsavo.location;

import com.alsavo.map.bean.DDLocationInfo;
import com.baidu.location.BDLocation;

/**
 * Baidu location helpers.
 */
public class DDLocationBaiduUtil {

    /** The app's location info of a Baidu fix; null for none. */
    public static DDLocationInfo parseLocInfo(BDLocation loc) {
        // A null fix gives null, so callers must check the result before reading it.
        if (loc == null) {
            return null;
        }
        DDLocationInfo infos = new DDLocationInfo();
        infos.setLatitude(loc.getLatitude());
        infos.setLongitude(loc.getLongitude());
        // Baidu's full address string goes into setAddStr.
        infos.setAddStr(loc.getAddrStr());
        infos.setCountry(loc.getCountry());
        infos.setProvince(loc.getProvince());
        infos.setCity(loc.getCity());
        infos.setCityCode(loc.getCityCode());
        infos.setDistrict(loc.getDistrict());
        return infos;
    }
}
