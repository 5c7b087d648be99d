/*
 * The base for message-field holders. It keeps the field's DDMessageBean and gives subclasses a
 * title builder plus toast helpers. Subclasses call initTitle from their init methods and the
 * toast helpers from verify, and each helper passes the field's name to the inherited
 * DDVerifyViewHolder toasts.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alsavo.app.ebusiness.ui.viewholder.verify.DDVerifyViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v2.bean.DDMessageBean;

public abstract class DDMessageViewHolder extends DDVerifyViewHolder {
	protected DDMessageBean mDDMessageBean;

	public DDMessageViewHolder(Context context, DDMessageBean messageBean) {
		super(context);
		mDDMessageBean = messageBean;
	}

	@InjectByName
	protected TextView tv_purchase_msg_title;

	/**
	 * Skipped silently until injection has found the title view or when there is no bean.
	 */
	protected void initTitle() {
		if (tv_purchase_msg_title != null && mDDMessageBean != null) {
			StringBuilder sb = new StringBuilder(mDDMessageBean.name);
			// Required names get "*", and others get a space so the titles line up. A required
			// field named "Phone" becomes "*Phone".
			sb.insert(0, mDDMessageBean.isRequired() ? "*" : " ");

			Spannable wordtoSpan = new SpannableString(sb.toString());
			if (mDDMessageBean.isRequired()) {
				// Colours only the first character, the star, opaque red.
				wordtoSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, "*".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			tv_purchase_msg_title.setText(wordtoSpan);
		}
	}

	/**
	 * Both helpers do nothing when the bean is null.
	 */
	public void toastVerifyError() {
		if (mDDMessageBean != null) {
			toastVerifyError(mDDMessageBean.name);
		}
	}

	public void toastVerifyEmpty() {
		if (mDDMessageBean != null) {
			toastVerifyEmpty(mDDMessageBean.name);
		}
	}
}
