package com.alsavo.commons.v3.viewholder;

import android.view.View;

/**
 * A part of a screen that builds its views from config and hands out its root view.
 */
public abstract class DDBaseViewHolder {

	public abstract View getView();
}
