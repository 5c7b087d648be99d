/*
 * A price row built on the image-style input row: it shows price icons and hides the content text,
 * and tapping it opens the price editor screen named by getEditorKey. getInputProvider is
 * overridden to return an InputPriceProvider, so the stored value goes through price-specific
 * handling.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputPriceProvider;

public class EditorPrice extends BaseValueImage {

	public EditorPrice(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	public void showInputView() {
		super.showInputView();
		setIconMark(R.drawable.input_price_normal, R.drawable.input_price_active);
		setContentVisible(false);
		holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row handles the tap itself by opening its editor, rather than handing it to
				// an outside listener as the location row does.
				gotoEditor();
			}
		});
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorPriceFragment";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputPriceProvider(inputBean);
	}
}
