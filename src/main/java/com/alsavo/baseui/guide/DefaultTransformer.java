/*
 * Page transformer whose onTransform does nothing, so pages slide without an added effect, with
 * paging reported as enabled.
 */
package com.alsavo.baseui.guide;

import android.view.View;

/**
 * 默认的 Transformer class
 */
public class DefaultTransformer extends ABaseTransformer {

    @Override
	protected void onTransform(View view, float position) {}

	@Override
	public boolean isPagingEnabled() {
		return true;
	}

}
