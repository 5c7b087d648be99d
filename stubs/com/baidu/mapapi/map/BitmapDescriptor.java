/* Stand-in for the Baidu map SDK (com.baidu, not served): a marker image (its resource). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }
}
