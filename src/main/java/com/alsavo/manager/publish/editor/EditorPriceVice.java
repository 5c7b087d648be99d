/*
 * Shows the price item as an icon row that opens the full editor when tapped. showInputView sets a
 * normal and an active icon, hides the content area and sends clicks on the holder to gotoEditor.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorPriceVice extends BaseValueImage {
	
	public EditorPriceVice(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
	}
	
	@Override
	public void showInputView() {
		super.showInputView();
		// The two drawables are passed as the normal icon and then the active icon.
		setIconMark(R.drawable.input_price_normal,R.drawable.input_price_active);
		setContentVisible(false);
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoEditor();
			}
		});
	}

	
}
