/*
 * Callback told which tag was tapped in a flow layout.
 */
package com.alsavo.baseui.tags;

import android.view.View;

public interface OnTagClickListener {
	boolean onTagClick(View view, String tagText, FlowLayout parent);
}
