/*
 * A DDMessageTextViewHolder with a phone keyboard. Its verify lets optional messages pass, and a
 * required one must be non-empty text that is all digits once dashes and plus signs are removed.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import com.alsavo.commons.v2.bean.DDMessageBean;

/**
 * Text row that takes a telephone number (digits); a required one must not be empty.
 */
public class DDMessageNumberViewHolder extends DDMessageTextViewHolder {

	public DDMessageNumberViewHolder(Context context, DDMessageBean messageBean) {
		super(context, messageBean);
	}

	@Override
	protected void initView() {
		super.initView();
		et_purchase_message_text.setInputType(InputType.TYPE_CLASS_PHONE);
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
		// Only - and + are stripped, so "+12-345" passes while "123 456" fails on the space.
		boolean b = TextUtils.isDigitsOnly(getText().replace("-", "").replace("+", ""));
		if (!b) {
			toastVerifyError();
		}
		return b;
	}
}
