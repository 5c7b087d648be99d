/*
 * Lets the user create a delivery address, or edit and delete an existing one. initData reads an
 * optional serialized address from the hosting activity's intent. If one is present, the form is
 * prefilled, the delete button is shown and the edit title is used; otherwise the form starts
 * empty in add mode. The action-bar save button runs validation, then a change check, then an add
 * or edit REST call. A successful add, edit or delete broadcasts an address under a matching
 * action and finishes the activity.
 */
package com.alsavo.app.ebusiness.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.rest.DDAddressRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDAddressUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.ebusiness.R;

import org.json.JSONObject;

public class EditAddressFragment extends DDEBBaseFragment implements View.OnClickListener {

	private Button eb_btn_edit_address_delete;

	private EditText eb_et_edit_address_consignee;
	private EditText eb_et_edit_address_phone;
	private EditText eb_et_edit_address_detail;
	private ToggleButton eb_tb_edit_address_is_default;
	private TextView tv_edit_address_district;

	/**
	 * Address passed in by the caller; null means add mode. It is kept unchanged as the baseline
	 * for isUpdate, and edits are built into a fresh object instead.
	 */
	DDDeliveryAddress mDDDeliveryAddress;

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {

	}

	@Override
	protected int setContentView() {
		return R.layout.eb_fragment_edit_address;
	}

	@Override
	protected void initActionBar() {
		// The save control is a plain Button registered as a custom action-bar menu with id
		// eb_btn_save, which onMenuClick routes to saveAddress. It takes the theme's title text
		// colour only when a nav-bar config exists; otherwise the button's default colour stays.
		super.initActionBar();
		Button btn = new Button(getActivity());
		btn.setBackgroundDrawable(null);
		btn.setText(R.string.eb_edit_address_save);
		DDConfigViewActionBar navBarConfig = DDThemeColorUtils.getNavBarConfig();
		if (navBarConfig != null) {
			btn.setTextColor(navBarConfig.titleTextColor.getColor());
		}
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		actionBar.addCustomerMenu(R.id.eb_btn_save, btn);
		actionBar.setMenuClickListener(this);
	}

	@Override
	protected void initView() {
		eb_et_edit_address_consignee = (EditText) findViewById(R.id.eb_et_edit_address_consignee);
		eb_et_edit_address_phone = (EditText) findViewById(R.id.eb_et_edit_address_phone);
		tv_edit_address_district = (TextView) findViewById(R.id.tv_edit_address_district);
		eb_et_edit_address_detail = (EditText) findViewById(R.id.eb_et_edit_address_detail);
		eb_btn_edit_address_delete = (Button) findViewById(R.id.eb_btn_edit_address_delete);
		eb_tb_edit_address_is_default = (ToggleButton) findViewById(R.id.eb_tb_edit_address_is_default);
	}

	@Override
	protected void initActivityCreated(Bundle savedInstanceState) {

	}

	@Override
	protected void initData() {
		// Uses the same "address" extra key that notifyEvent puts on its broadcasts.
		mDDDeliveryAddress = (DDDeliveryAddress) getActivity().getIntent().getSerializableExtra("address");
		if (mDDDeliveryAddress != null) {
			eb_btn_edit_address_delete.setVisibility(View.VISIBLE);
			setAddressInfo();
			actionBar.setTitle(getString(R.string.eb_edit_address_title));
		} else {
			eb_btn_edit_address_delete.setVisibility(View.GONE);
			actionBar.setTitle(getString(R.string.eb_add_address_title));
		}
	}

	@Override
	protected void initOther() {

	}

	@Override
	protected void initListener() {
		tv_edit_address_district.setOnClickListener(this);
		eb_btn_edit_address_delete.setOnClickListener(this);
	}

	@Override
	public void onMenuClick(int menuId, View view) {
		super.onMenuClick(menuId, view);
		if (menuId == R.id.eb_btn_save) {
			saveAddress();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_edit_address_district) {
			openDistrictSelector();
		} else if (v.getId() == R.id.eb_btn_edit_address_delete) {
			deleteAddress();
		}
	}

	/**
	 * Runs in a fixed order: validation first, then the change check. When editing and nothing
	 * differs from the original, no request is sent, but the success toast still shows and the
	 * screen closes. In add mode isUpdate is always true, so a valid form always reaches
	 * addAddress.
	 */
	private void saveAddress() {
		if (isValid()) {
			if (isUpdate()) {
				if (mDDDeliveryAddress != null) {
					editAddress();
				} else {
					addAddress();
				}
			} else {
				Toast.makeText(mContext, R.string.eb_save_success, Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
	}

	/**
	 * Checks the fields top to bottom and stops at the first failure: it shows that field's
	 * message and focuses the field where it is editable. The district is a TextView filled by the
	 * selector, so it is only checked for emptiness and never focused.
	 */
	private boolean isValid() {
		String consignee = eb_et_edit_address_consignee.getText().toString();
		if (TextUtils.isEmpty(consignee)) {
			DDToast.showToast(R.string.eb_edit_address_consignee_empty);
			eb_et_edit_address_consignee.requestFocus();
			return false;
		} else if (consignee.length() > 25) {
			DDToast.showToast(R.string.eb_edit_address_consignee_length);
			eb_et_edit_address_consignee.requestFocus();
			return false;
		}

		String phone = eb_et_edit_address_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			DDToast.showToast(R.string.eb_edit_address_phone_empty);
			eb_et_edit_address_phone.requestFocus();
			return false;
		} else if (phone.getBytes().length >= 20) {
			DDToast.showToast(R.string.eb_edit_address_phone_characters_exceed);
			eb_et_edit_address_phone.requestFocus();
			return false;
		}

		String district = tv_edit_address_district.getText().toString();
		if (TextUtils.isEmpty(district)) {
			DDToast.showToast(R.string.eb_edit_address_district_empty);
			return false;
		}

		String detail = eb_et_edit_address_detail.getText().toString();
		if (TextUtils.isEmpty(detail)) {
			DDToast.showToast(R.string.eb_edit_address_detail_empty);
			eb_et_edit_address_detail.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Returns true as soon as any field differs from the original address, comparing strings with
	 * null-tolerant TextUtils.equals. It returns false only when all five fields match.
	 */
	private boolean isUpdate() {
		if (mDDDeliveryAddress != null) {
			String consignee = eb_et_edit_address_consignee.getText().toString();
			if (!TextUtils.equals(mDDDeliveryAddress.name, consignee)) {
				return true;
			}

			String phone = eb_et_edit_address_phone.getText().toString();
			if (!TextUtils.equals(mDDDeliveryAddress.phone, phone)) {
				return true;
			}

			String district = tv_edit_address_district.getText().toString();
			if (!TextUtils.equals(mDDDeliveryAddress.district, district)) {
				return true;
			}

			String detail = eb_et_edit_address_detail.getText().toString();
			if (!TextUtils.equals(mDDDeliveryAddress.detail, detail)) {
				return true;
			}

			boolean isDefault = eb_tb_edit_address_is_default.isChecked();
			if (!(mDDDeliveryAddress.is_default == isDefault)) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The local variable shadows the field. Only the id is copied from the original, so the server
	 * can identify the record being edited; an added address leaves id at its default.
	 */
	private DDDeliveryAddress getEditDDDeliveryAddress() {
		DDDeliveryAddress mDDDeliveryAddress = new DDDeliveryAddress();
		if (this.mDDDeliveryAddress != null)
			mDDDeliveryAddress.id = this.mDDDeliveryAddress.id;
		mDDDeliveryAddress.name = eb_et_edit_address_consignee.getText().toString();
		mDDDeliveryAddress.phone = eb_et_edit_address_phone.getText().toString();
		mDDDeliveryAddress.district = tv_edit_address_district.getText().toString();
		mDDDeliveryAddress.detail = eb_et_edit_address_detail.getText().toString();
		mDDDeliveryAddress.is_default = eb_tb_edit_address_is_default.isChecked();
		return mDDDeliveryAddress;
	}

	private void editAddress() {
		DDDeliveryAddress editDeliveryAddress = getEditDDDeliveryAddress();
		DDAddressRest.editDeliveryAddress(editDeliveryAddress, new ObjectRCB<DDDeliveryAddress>() {
			@Override
			public void onSuccess(DDDeliveryAddress DDDeliveryAddress) {
				// Callbacks may arrive after the fragment is detached, so each one returns early
				// rather than touching the context or activity.
				if (activityIsNULL()) {
					return;
				}
				Toast.makeText(mContext, R.string.eb_save_success, Toast.LENGTH_SHORT).show();
				notifyEvent(DDDeliveryAddress, DDConstants.ACTION_ADDRESS_UPDATE);
				getActivity().finish();
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				// A server-supplied message is preferred; the generic error string is used only
				// when it is empty.
				String msg = code.msg;
				if (TextUtils.isEmpty(msg)) {
					msg = getResources().getString(R.string.eb_edit_address_error);
				}
				MLog.logE("edit address error:" + msg);
				DDToast.showToast(msg);
			}
		});
	}

	private void addAddress() {
		DDDeliveryAddress editDeliveryAddress = getEditDDDeliveryAddress();
		DDAddressRest.addDeliveryAddress(editDeliveryAddress, new ObjectRCB<DDDeliveryAddress>() {
			@Override
			public void onSuccess(DDDeliveryAddress DDDeliveryAddress) {
				if (activityIsNULL()) {
					return;
				}
				Toast.makeText(mContext, R.string.eb_save_success, Toast.LENGTH_SHORT).show();
				notifyEvent(DDDeliveryAddress, DDConstants.ACTION_ADDRESS_CREATE);
				getActivity().finish();
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				MLog.logE("edit address error:" + code.msg);
				Toast.makeText(mContext, R.string.eb_edit_address_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Broadcasts an address under the given action and the "address" key so other screens can
	 * react to create, update or delete.
	 */
	private void notifyEvent(DDDeliveryAddress DDDeliveryAddress, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("address", DDDeliveryAddress);
		getActivity().sendBroadcast(intent);
	}

	private void setAddressInfo() {
		if (mDDDeliveryAddress != null) {
			eb_et_edit_address_consignee.setText(mDDDeliveryAddress.name);
			eb_et_edit_address_phone.setText(mDDDeliveryAddress.phone);
			tv_edit_address_district.setText(mDDDeliveryAddress.district);
			eb_et_edit_address_detail.setText(mDDDeliveryAddress.detail);
			eb_tb_edit_address_is_default.setChecked(mDDDeliveryAddress.is_default);
		}
	}

	private void openDistrictSelector() {
		String preValue = tv_edit_address_district.getText().toString();
		DDAddressUtils.selectLocation(mContext, preValue, new DDAddressUtils.SelectorListener() {
			@Override
			public void onSelect(String province, String city, String district) {
				// Joins the selection with spaces and drops the city when it equals the province.
				// For example, province "P", city "P", district "D" gives "P D", while "P", "C",
				// "D" gives "P C D".
				String disVal = province + " " + city + " " + district;
				if (province.equals(city)) {
					disVal = province + " " + district;
				}
				tv_edit_address_district.setText(disVal);
			}
		});
	}

	private void deleteAddress() {
		if (mDDDeliveryAddress != null) {
			DDAddressRest.deleteDeliveryAddress(mDDDeliveryAddress, new ObjectRCB<JSONObject>() {
				@Override
				public void onSuccess(JSONObject object) {
					if (activityIsNULL()) {
						return;
					}
					Toast.makeText(mActivity, R.string.eb_edit_address_delete_success, Toast.LENGTH_SHORT).show();
					// The broadcast carries the address originally passed in, not the current form
					// contents.
					notifyEvent(mDDDeliveryAddress, DDConstants.ACTION_ADDRESS_DELETE);
					getActivity().finish();
				}
				@Override
				public void onError(NetCode code) {
					Toast.makeText(mActivity, R.string.eb_edit_address_delete_error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
