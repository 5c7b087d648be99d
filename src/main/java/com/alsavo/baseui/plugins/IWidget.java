/*
 * Widgets that can be initialized, refreshed and supply their view.
 */
package com.alsavo.baseui.plugins;

import android.view.View;

public interface IWidget {

	public void init();

	public void refresh();

	public View getView();

}
