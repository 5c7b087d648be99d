package com.alsavo.map.callback;

import com.alsavo.commons.v3.exception.DDException;
import com.alsavo.map.viewholder.DDMapViewHolder;

/**
 * Result of DDMap.getMap: the map view of the installed map SDK, or why there is none.
 */
public interface OnMapGetMapCallback {
    void onSuccess(DDMapViewHolder holder);

    void onFail(DDException e);
}
