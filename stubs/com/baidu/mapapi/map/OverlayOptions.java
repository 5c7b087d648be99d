/* Stand-in for the Baidu map SDK (com.baidu, not served): what an overlay is made from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
