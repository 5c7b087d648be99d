/* Stand-in for the Baidu map SDK (com.baidu, not served): a tapped point of interest. */
package com.baidu.mapapi.map;

public class MapPoi {
}
