package com.alsavo.baseui.viewholder;

import android.view.View;

/**
 * A view laid over content that shows or hides itself by state; onResume checks the state again.
 */
public abstract class DDCoverViewHolder {

    public abstract View getView();

    public abstract void onResume();

    public void show() {
        getView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        getView().setVisibility(View.GONE);
    }
}
