/*
 * Transformer that fades each page as it slides away from the centre position.
 */
package com.alsavo.baseui.guide;

import android.view.View;

/**
 * 页面消失（渐变）
 */
public class FadeTransformer extends ABaseTransformer {

    @Override
	protected void onTransform(View view, float position) {
        // This equals 1 - |position|, so position -0.3 and 0.3 both give alpha 0.7.
        view.setAlpha(position < 0 ? 1f + position : 1f - position);
	}

	@Override
	public boolean isPagingEnabled() {
		return true;
	}

}
