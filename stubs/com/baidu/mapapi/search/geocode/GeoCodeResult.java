/* Stand-in for the Baidu search SDK (com.baidu, not served): a geocode answer. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
