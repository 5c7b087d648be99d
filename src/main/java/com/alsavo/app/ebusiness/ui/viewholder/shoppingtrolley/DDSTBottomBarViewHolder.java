/*
 * Drives the shopping-trolley bottom bar: a select-all checkbox, the total label, and one button
 * that either settles or deletes. User actions become DDShoppingTrolleyEvent posts (9/10 select
 * all or none, 8 settle, 11 delete after confirmation), while the data controller is only read for
 * checked state and counts. Edit or complete mode is kept only as the button text, which
 * isEditStatus compares. updateAllCheckStatus syncs the checkbox from the controller without
 * re-posting a select-all event, using the isChecking flag.
 */
package com.alsavo.app.ebusiness.ui.viewholder.shoppingtrolley;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alsavo.app.ebusiness.adapter.DDBaseViewHolder;
import com.alsavo.app.ebusiness.controller.shoppingtrolley.DDSTtDataController;
import com.alsavo.app.ebusiness.event.DDShoppingTrolleyEvent;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ebusiness.R;

import org.greenrobot.eventbus.EventBus;

public class DDSTBottomBarViewHolder extends DDBaseViewHolder {
	private Context mContext;
	private DDSTtDataController mDataController;

	// 为 false 时忽略下一次由 setChecked 触发的全选回调
	private boolean isChecking = true;

	@InjectByName
	private Button eb_btn_trolley_settlement;
	@InjectByName
	private TextView eb_tv_common_price_total;
	@InjectByName
	private View eb_view_trolley_total;
	@InjectByName
	private CheckBox eb_cb_trolley_select_all;

	/**
	 * The last value passed to setTotal, so getTotal avoids parsing the label.
	 */
	private float mTotal = 0.0f;

	public DDSTBottomBarViewHolder(View itemView, DDSTtDataController dataController) {
		super(itemView);
		mContext = itemView.getContext();
		mDataController = dataController;
		initView();
		initListener();
	}

	private void initView() {
		Injection.init(this, itemView);
	}

	private void initListener() {
		eb_btn_trolley_settlement.setOnClickListener(mOnClickListener);
		eb_cb_trolley_select_all.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// True for a user tap, which posts the select-all or clear event.
			if (isChecking) {
				checkAllProduct(isChecked);
			} else {
				// A change made by updateAllCheckStatus is swallowed here, and the flag is reset
				// so the next user tap posts again.
				isChecking = true;
			}
		}
	};

	private void checkAllProduct(boolean isChecked) {
		DDShoppingTrolleyEvent shoppingTrolleyEvent = new DDShoppingTrolleyEvent();
		shoppingTrolleyEvent.event = isChecked ? 9 : 10;
		EventBus.getDefault().post(shoppingTrolleyEvent);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With nothing checked, only the toast shows, in either mode.
			if (mDataController.isHasCommodityChecked()) {
				if (isEditStatus()) {
					removeProducts();
				} else {
					didQuestServerSettle();
				}
			} else {
				DDToast.showToast(mContext, R.string.eb_tips_trolley_select_empty);
			}
		}
	};

	private void removeProducts() {
		int checkedNumber = mDataController.getCheckedCommodityNumber();
		// The checked count fills the title, e.g. 3 selected items put 3 into the string.
		String title = mContext.getString(R.string.eb_dialog_trolley_delete_title, checkedNumber);
		String content = mContext.getString(R.string.eb_dialog_trolley_delete_check_content);
		DDAlert.showAlertDialog(mContext, title, content, mContext.getString(R.string.eb_dialog_trolley_delete_cancel),
				mContext.getString(R.string.eb_dialog_trolley_delete_ok), new DDAlert.OnAlertDialogCancelListener() {
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				} , new DDAlert.OnAlertDialogOkListener() {
					@Override
					public void onOK(Dialog dialog) {
						// The OK listener only posts event 11; the deletion itself happens
						// wherever that event is handled.
						EventBus.getDefault().post(new DDShoppingTrolleyEvent(11));
					}
				});
	}

	private void didQuestServerSettle() {
		EventBus.getDefault().post(new DDShoppingTrolleyEvent(8));
	}

	public void updateAllCheckStatus() {
		boolean isAllChecked = mDataController.isAllChecked();
		// CompoundButton calls its listener only when the state actually changes. If the box
		// already matches, the flag stays true and no callback fires. Example: everything is
		// checked but the box is unchecked, so the flag becomes false and setChecked(true) fires a
		// callback that skips posting event 9 and sets the flag back to true.
		isChecking = isAllChecked == eb_cb_trolley_select_all.isChecked();
		eb_cb_trolley_select_all.setChecked(isAllChecked);
	}

	/**
	 * 切换底部栏的编辑/完成状态
	 */
	public void changeStatus(boolean isEditable) {
		if (isEditable)
			setEditStatus();
		else
			setCompleteStatus();
	}

	private void setEditStatus() {
		eb_btn_trolley_settlement.setText(mContext.getResources().getText(R.string.eb_trolley_delete));
		// INVISIBLE keeps the total's space, so the button does not shift between modes.
		eb_view_trolley_total.setVisibility(View.INVISIBLE);
	}

	private void setCompleteStatus() {
		eb_btn_trolley_settlement.setText(mContext.getResources().getText(R.string.eb_trolley_settlement));
		eb_view_trolley_total.setVisibility(View.VISIBLE);
	}

	/**
	 * The mode comes from the button text, trimmed, so changing that text anywhere else changes
	 * the answer.
	 */
	public boolean isEditStatus() {
		return TextUtils.equals(eb_btn_trolley_settlement.getText().toString().trim(),
				mContext.getResources().getText(R.string.eb_trolley_delete));
	}

	public void setTotal(float total) {
		mTotal = total;
		// Formatted the same way as the freight: the currency symbol plus the two-decimal value
		// inside eb_common_price.
		eb_tv_common_price_total.setText(DDConfig.getCurrencySymbol()
				+ mContext.getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(total)));
	}

	public float getTotal() {
		return mTotal;
	}
}
