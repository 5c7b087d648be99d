/*
 * Collects a date for one message field. Tapping the date text opens a picker preset to today. The
 * chosen day is stored as "yyyy-MM-dd" for getValue and shown in a year/month/day display pattern.
 * When the field is required, verify fails until a date has been picked.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMessageBean;
import com.alsavo.ebusiness.R;

import java.util.Calendar;

public class DDMessageDateViewHolder extends DDMessageViewHolder implements
		View.OnClickListener {
	@InjectByName
	protected TextView tv_purchase_message_date;

	private DatePickerDialog mDatePickerDialog;

	public DDMessageDateViewHolder(Context context, DDMessageBean messageBean) {
		super(context, messageBean);
	}

	@Override
	protected int setContentView() {
		return R.layout.dd_eb_purchase_message_date;
	}

	@Override
	protected void initView() {
		Injection.init(this, getContentView());
	}

	/**
	 * Builds the picker here, and onClick shows it, so initData must run before the first tap.
	 * Calendar.MONTH is zero-based, like the monthOfYear the callback returns, so onDateSet can
	 * pass that month straight to Calendar.set.
	 */
	@Override
	protected void initData() {
		initTitle();

		// date picker dialog
		mDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						DDMessageDateViewHolder.this.onDateSet(year, monthOfYear, dayOfMonth);
					}
				}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	protected void initListener() {
		tv_purchase_message_date.setOnClickListener(this);
	}

	/**
	 * Reads the stored value rather than the view text, so only a picked date counts.
	 */
	@Override
	public boolean verify() {
		if (mDDMessageBean == null || !mDDMessageBean.isRequired()) {
			return true;
		}

		boolean empty = TextUtils.isEmpty(getValue());
		if (empty) {
			toastVerifyEmpty();
		}

		return !empty;
	}

	/**
	 * Null until the first pick, which makes a required field fail verify with the empty toast.
	 */
	private String value;

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void onClick(View v) {
		mDatePickerDialog.show();
	}

    /**
     * Only year, month and day are replaced on a fresh Calendar. The current time of day stays but
     * appears in neither format.
     */
    private void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth);

		// The machine format goes to value, and the display pattern goes only to the text view.
		value = DDUtil.converTime("yyyy-MM-dd", calendar.getTimeInMillis());
		tv_purchase_message_date.setText(DDUtil.converTime("yyyy年MM月dd日", calendar.getTimeInMillis()));

	}

}
