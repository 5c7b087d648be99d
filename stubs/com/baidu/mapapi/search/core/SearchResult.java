/* Stand-in for the Baidu search SDK (com.baidu, not served): a search answer and its error. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NETWORK_ERROR, PERMISSION_UNFINISHED }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
