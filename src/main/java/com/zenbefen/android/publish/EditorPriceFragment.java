/*
 * Edits an original price and a current price. The titles come from the price provider and fall
 * back to "原价" and "现价" when empty. getContentData returns the two field texts joined by a comma,
 * original first.
 */
package com.zenbefen.android.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputPriceProvider;

public class EditorPriceFragment extends EditorBaseFragment {

	@BindView(R.id.price_now_title) TextView nowTitle;
	@BindView(R.id.price_origin_title) TextView orginTitle;
	@BindView(R.id.price_now_value) EditText nowValue;
	@BindView(R.id.price_origin_value) EditText originValue;
	private Unbinder unbinder;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_price, null);
		unbinder = ButterKnife.bind(this, view);

		InputPriceProvider priceOption = (InputPriceProvider) inputProvider;
		// Both fields get the same hint, built by formatting the input_hint_enter string with the
		// input's name.
		String hint = String.format(mContext.getString(R.string.input_hint_enter), inputProvider.getInputParam().getName());
		nowValue.setHint(hint);
		originValue.setHint(hint);
		if (priceOption != null) {
			orginTitle.setText(!TextUtils.isEmpty(priceOption.getOrgPara()) ? priceOption.getOrgPara() : "原价");
			nowTitle.setText(!TextUtils.isEmpty(priceOption.getNowPara()) ? priceOption.getNowPara() : "现价");
		} else {
			orginTitle.setText("原价");
			nowTitle.setText("现价");
		}
        // Fills the fields with the previously saved prices.
        nowValue.setText(priceOption.getNowPrice());
        originValue.setText(priceOption.getOrgPrice());
		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Returns the raw text with no parsing: origin "12" and current "9.5" give "12,9.5", and two
	 * empty fields give ",".
	 */
	@Override public String getContentData() {
		StringBuilder builder = new StringBuilder();
		String org = originValue.getText().toString();
		String now = nowValue.getText().toString();
		builder.append(org);
		builder.append(",");
		builder.append(now);
		return builder.toString();
	}

	@Override protected BaseInputProvider getInputProvider(InputBaseBean input) {
		return new InputPriceProvider(input);
	}

}
