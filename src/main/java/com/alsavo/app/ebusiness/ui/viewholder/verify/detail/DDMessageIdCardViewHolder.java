/*
 * Asks for an ID-card number using the parent's single-line text input with its own hint. When the
 * field is required, empty input gets the empty toast and trimmed text not exactly 18 characters
 * long gets the error toast.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.commons.v2.bean.DDMessageBean;
import com.alsavo.ebusiness.R;

public class DDMessageIdCardViewHolder extends DDMessageTextViewHolder {
	private static final int LENGTH_ID_CARD = 18;

	public DDMessageIdCardViewHolder(Context context, DDMessageBean messageBean) {
		super(context, messageBean);
	}

	@Override
	protected void initView() {
		super.initView();

		et_purchase_message_text.setHint(R.string.eb_hint_message_id_card);
	}

	@Override
	public boolean verify() {
		if (mDDMessageBean == null || !mDDMessageBean.isRequired()) {
			return true;
		}

		if (TextUtils.isEmpty(getText())) {
			toastVerifyEmpty();
			return false;
		}

		// Only the length is checked, so 17 or 19 characters fail, while any 18 characters pass.
		boolean b = getText().length() == LENGTH_ID_CARD;
		if (!b) {
			toastVerifyError();
		}
		return b;
	}
}
