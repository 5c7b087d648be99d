/*
 * A single-line free-text field with a title from the base class. Its value is the trimmed text,
 * and when required, blank input fails verify with the empty toast. Subclasses such as the ID-card
 * holder reuse et_purchase_message_text, initView and getText.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMessageBean;
import com.alsavo.ebusiness.R;

public class DDMessageTextViewHolder extends DDMessageViewHolder {
	@InjectByName
	protected EditText et_purchase_message_text;

	public DDMessageTextViewHolder(Context context, DDMessageBean messageBean) {
		super(context, messageBean);
	}

	@Override
	protected int setContentView() {
		return R.layout.dd_eb_purchase_message_text;
	}

	@Override
	protected void initView() {
		Injection.init(this, getContentView());
	}

	@Override
	protected void initData() {
		initTitle();
		
		initMultiple();
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	public boolean verify() {
		if (mDDMessageBean == null || !mDDMessageBean.isRequired()) {
			return true;
		}

		boolean empty = TextUtils.isEmpty(getText());
		if (empty) {
			toastVerifyEmpty();
		}

		return !empty;
	}

	@Override
	public String getValue() {
		return getText();
	}
	
	/**
	 * Both verify and subclass checks see the trimmed text, so surrounding spaces never count
	 * toward length.
	 */
	protected String getText() {
		return et_purchase_message_text.getText().toString().trim();
	}
	
	private void initMultiple() {
	}
}
