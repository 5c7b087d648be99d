/*
 * A multi-line free-text field whose value is the trimmed text. When required, blank or
 * whitespace-only input fails verify with the empty toast. Touching the box tells the nearest
 * ScrollView ancestor not to intercept the gesture, so drags scroll the text instead of the page.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMessageBean;
import com.alsavo.ebusiness.R;

public class DDMessageMultiTextViewHolder extends DDMessageViewHolder {
	@InjectByName
	protected EditText et_purchase_message_text_multi;

	public DDMessageMultiTextViewHolder(Context context,
			DDMessageBean messageBean) {
		super(context, messageBean);
	}

	@Override
	protected int setContentView() {
		return R.layout.dd_eb_purchase_message_text_multi;
	}

	@Override
	protected void initView() {
		Injection.init(this, getContentView());
	}

	@Override
	protected void initData() {
		initTitle();
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	protected void initListener() {
		// Returning false lets the EditText still handle the touch itself.
		et_purchase_message_text_multi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				requestDisallowInterceptTouchEvent(et_purchase_message_text_multi);
				return false;
			}
		});
	}

	/**
	 * Climbs the parents one level per call and stops at the first ScrollView found. It returns
	 * early when it reaches a null view.
	 */
	private void requestDisallowInterceptTouchEvent(View view) {
		if (view == null) {
			return;
		}

		if (view.getParent() != null && view.getParent() instanceof ScrollView) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
			return;
		}

		requestDisallowInterceptTouchEvent((View) view.getParent());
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
	 * Trimmed, so "   " counts as empty.
	 */
	protected String getText() {
		return et_purchase_message_text_multi.getText().toString().trim();
	}
}
