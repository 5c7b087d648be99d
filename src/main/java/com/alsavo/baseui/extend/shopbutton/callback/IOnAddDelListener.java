package com.alsavo.baseui.extend.shopbutton.callback;

/**
 * Told by DDShopButtonViewLayout when its add or minus button is tapped: success with the count
 * asked for, or failure when the count would pass its limits.
 */
public interface IOnAddDelListener {
	enum FailType {
		COUNT_MAX, COUNT_MIN
	}

	void onAddSuccess(int count);

	void onAddFailed(int count, FailType failType);

	void onDelSuccess(int count);

	void onDelFaild(int count, FailType failType);
}
