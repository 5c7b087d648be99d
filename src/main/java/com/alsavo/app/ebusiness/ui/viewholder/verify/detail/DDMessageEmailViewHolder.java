/*
 * A DDMessageTextViewHolder whose field uses the e-mail keyboard. Its verify lets optional
 * messages pass, and a required one must be non-empty and match Patterns.EMAIL_ADDRESS.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;

import com.alsavo.commons.v2.bean.DDMessageBean;

/**
 * Text row that takes an e-mail address; a required one must look like one.
 */
public class DDMessageEmailViewHolder extends DDMessageTextViewHolder {

	public DDMessageEmailViewHolder(Context context, DDMessageBean messageBean) {
		super(context, messageBean);
	}

	@Override
	protected void initView() {
		super.initView();
		et_purchase_message_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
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
		boolean b = Patterns.EMAIL_ADDRESS.matcher(getText()).matches();
		if (!b) {
			toastVerifyError();
		}
		return b;
	}
}
