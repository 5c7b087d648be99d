/*
 * Edits a pair of prices, original and current, and returns them joined by a comma. The labels
 * come from the provider's parameter names and fall back to fixed defaults when those are empty.
 * Both inputs share one hint built from the input's name.
 */
package com.alsavo.manager.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputPriceProvider;

public class EditorPriceFragment extends EditorBaseFragment {
	private TextView orginTitle, nowTitle;
	private EditText originValue, nowValue;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_price, null);
		orginTitle = (TextView) view.findViewById(R.id.price_origin_title);
		originValue = (EditText) view.findViewById(R.id.price_origin_value);
		nowTitle = (TextView) view.findViewById(R.id.price_now_title);
		nowValue = (EditText) view.findViewById(R.id.price_now_value);

		InputPriceProvider provider = (InputPriceProvider) inputProvider;

		String hintStr = String.format(mContext.getString(R.string.input_hint_enter), inputProvider.getInputParam().getName());
		nowValue.setHint(hintStr);
		originValue.setHint(hintStr);

		if (provider != null) {
			// An empty provider label falls back to the default label text.
			orginTitle.setText(TextUtils.isEmpty(provider.getOrgPara()) ? "原价" : provider.getOrgPara());
			nowTitle.setText(TextUtils.isEmpty(provider.getNowPara()) ? "现价" : provider.getNowPara());
		} else {
			orginTitle.setText("原价");
			nowTitle.setText("现价");
		}

		nowValue.setText(provider.getNowPrice());
		originValue.setText(provider.getOrgPrice());

		return view;
	}

	@Override
	public String getContentData() {
		StringBuilder sb = new StringBuilder();
		String origin = originValue.getText().toString();
		String now = nowValue.getText().toString();
		// Returns "origin,now" when either side has text, e.g. "99" and "" give "99,". The values
		// are not trimmed, and null is returned when both are empty.
		if (!TextUtils.isEmpty(origin) || !TextUtils.isEmpty(now)) {
			sb.append(origin).append(",").append(now);
			return sb.toString();
		}
		return null;
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBase) {
		return new InputPriceProvider(inputBase);
	}
}
