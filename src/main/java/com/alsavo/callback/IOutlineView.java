package com.alsavo.callback;

import android.view.View;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;

/**
 * A view that draws its own border, rounded corners and shadow (see DDViewOutlineHelper).
 */
public interface IOutlineView {

	void initOutLineHelper(DDBorder border, DDCorner corner, DDShadow shadow, View target);
}
