/*
 * Data source for over-turn items that announces data changes through java.util.Observable.
 */
package com.alsavo.component.overturn.adapter;

import com.alsavo.component.overturn.DDComponentOverTurnItem;

import java.util.Observable;

public abstract class AbsOverTurnAdapter extends Observable {
    public abstract DDComponentOverTurnItem onCreateViewHolder(DDComponentOverTurnItem item);

    public abstract int getItemCount();

    public abstract void onBindViewHolder(DDComponentOverTurnItem ddComponentOverTurnItem, int position);

    public void notifyDataSetChanged() {
        // setChanged must precede notifyObservers, which otherwise notifies nobody.
        super.setChanged();
        super.notifyObservers();
    }
}
