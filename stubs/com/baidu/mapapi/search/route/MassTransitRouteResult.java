/* Stand-in for the Baidu search SDK (com.baidu, not served): the masstransit routes found. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
