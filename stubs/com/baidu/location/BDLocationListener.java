/* Stand-in for the Baidu location SDK (com.baidu, not served): the fix listener. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int type);
}
