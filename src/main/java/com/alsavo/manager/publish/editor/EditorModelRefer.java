/*
 * Single model-reference field. The constructor tags its InputModelsReferProvider with the
 * "model_refer_single" type. The icon row, once shown, opens ModelsReferActivity with the field
 * parameters, the current show content and that same type string as extras.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alsavo.manager.publish.ModelsReferActivity;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.InputModelsReferProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorModelRefer extends BaseValueImage {
	private InputModelsReferProvider referProvider;

	public EditorModelRefer(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
		super(context, inputParam, editorCfg);
		referProvider = (InputModelsReferProvider)inputProvider;
		// The refer type is set only when a provider exists.
		if(referProvider != null) {
			referProvider.setReferType("model_refer_single");
		}
	}

	@Override
	public void showInputView() {
		super.showInputView();
		setIconMark(R.drawable.input_model_ref, R.drawable.input_model_ref_selected);
		setContentVisible(false);
		holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ModelsReferActivity.class);
                // The params extra is added only when parameters exist, while data and the refer
                // type are always sent. The activity therefore has to handle a missing params
                // extra.
                if(inputProvider.getInputParam() != null) {
                    intent.putExtra("params", inputProvider.getInputParam());
                }
                intent.putExtra("data", inputProvider.getShowContent());
                intent.putExtra("model_refer_type", "model_refer_single");
				mContext.startActivity(intent);
			}
		});
	}
}
