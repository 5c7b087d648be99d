package com.alsavo.map.viewholder;

import android.view.View;

/**
 * A map view of the installed map SDK, as the map URI context hands it out.
 */
public abstract class DDMapViewHolder {
    public abstract View getView();
}
