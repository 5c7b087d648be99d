/* Stand-in for the Baidu map SDK (com.baidu, not served): a marker overlay. */
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    Marker(MarkerOptions options) { super(options); }
}
