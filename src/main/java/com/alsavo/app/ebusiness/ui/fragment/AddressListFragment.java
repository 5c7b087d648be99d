/*
 * Lists the member's delivery addresses and handles the adapter's row actions. The list is fetched
 * into mAddressList, which the adapter shares, and any create, update or delete broadcast triggers
 * a full refetch. Select broadcasts the chosen address and closes the activity; edit and add open
 * the editor; delete and set-default call the server, and the screen is refreshed by the broadcast
 * or by a direct reload.
 */
package com.alsavo.app.ebusiness.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alsavo.app.ebusiness.adapter.AddressListAdapter;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.callback.AddressOptionCallback;
import com.alsavo.app.ebusiness.rest.DDAddressRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.ebusiness.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's delivery addresses (DDController.goToAddressList). A tap on a row hands it back as ACTION_ADDRESS_SELECT
 * and closes; edit and the add button open EditAddressFragment, whose broadcasts reload the list.
 */
public class AddressListFragment extends DDEBBaseFragment implements View.OnClickListener, AddressOptionCallback {

	private RecyclerView eb_rv_address_list;
	private Button eb_btn_address_list_add;

	/**
	 * The same list object is given to the adapter in initView, so it is only changed in place and
	 * never replaced.
	 */
	private List<DDDeliveryAddress> mAddressList = new ArrayList<>();
	private AddressListAdapter mAddressListAdapter;
	private EventReceiver mEventReceiver;

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {

	}

	@Override
	protected int setContentView() {
		return R.layout.eb_fragment_address_list;
	}

	@Override
	protected void initView() {
		eb_rv_address_list = (RecyclerView) findViewById(R.id.eb_rv_address_list);
		eb_btn_address_list_add = (Button) findViewById(R.id.eb_btn_address_list_add);
		eb_rv_address_list.setLayoutManager(new LinearLayoutManager(mContext));
		mAddressListAdapter = new AddressListAdapter(mContext, mAddressList);
		mAddressListAdapter.setAddressOptionCallback(this);
		eb_rv_address_list.setAdapter(mAddressListAdapter);
	}

	@Override
	protected void initActivityCreated(Bundle savedInstanceState) {
		// DDEBBaseFragment runs this after initView and before initData, so the adapter exists
		// before any broadcast can trigger a reload.
		mEventReceiver = new EventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DDConstants.ACTION_ADDRESS_CREATE);
		filter.addAction(DDConstants.ACTION_ADDRESS_UPDATE);
		filter.addAction(DDConstants.ACTION_ADDRESS_DELETE);
		getActivity().registerReceiver(mEventReceiver, filter);
	}

	@Override
	protected void initData() {
		actionBar.setTitle(getString(R.string.eb_address_list_title));
		loadAddressList();
	}

	@Override
	protected void initOther() {

	}

	@Override
	protected void initListener() {
		eb_btn_address_list_add.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check plus clearing keeps the receiver from being unregistered twice, which
		// would throw IllegalArgumentException.
		if (mEventReceiver != null) {
			getActivity().unregisterReceiver(mEventReceiver);
			mEventReceiver = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.eb_btn_address_list_add) {
			DDController.goToEditAddress(mActivity, new Intent());
		}
	}

	private void loadAddressList() {
		DDAddressRest.getDeliveryAddressList(new ArrayRCB<DDDeliveryAddress>() {
			@Override
			public void onSuccess(ArrayList<DDDeliveryAddress> addresses) {
				// The result is dropped when activityIsNULL() reports true, as the response can
				// arrive after the screen is gone.
				if (activityIsNULL()) {
					return;
				}
				// Clearing first makes a reload replace the rows instead of appending; a null
				// response leaves the list empty.
				mAddressList.clear();
				if (addresses != null) {
					mAddressList.addAll(addresses);
				}
				mAddressListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				// code.msg is read directly, so this path needs a non-null code.
				MLog.logE("get address list error:" + code.msg);
				DDToast.showToast(R.string.eb_address_list_error);
			}
		});
	}

	@Override
	public void onSelect(DDDeliveryAddress address) {
		Intent intent = new Intent();
		intent.setAction(DDConstants.ACTION_ADDRESS_SELECT);
		intent.putExtra("address", address);
		// The address leaves only through this broadcast, so the screen that opened the list must
		// listen for ACTION_ADDRESS_SELECT to receive it; the activity closes right after sending.
		getActivity().sendBroadcast(intent);
		getActivity().finish();
	}

	@Override
	public void onEdit(DDDeliveryAddress address) {
		Intent intent = new Intent();
		// The editor gets the address as the "address" extra, while the add button passes an
		// intent without it.
		intent.putExtra("address", address);
		DDController.goToEditAddress(mActivity, intent);
	}

	@Override
	public void onDelete(final DDDeliveryAddress address) {
		DDAddressRest.deleteDeliveryAddress(address, new ObjectRCB<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				if (activityIsNULL()) {
					return;
				}
				Toast.makeText(mActivity, R.string.eb_edit_address_delete_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// mAddressList is not changed here: this fragment's own EventReceiver catches
				// ACTION_ADDRESS_DELETE and reloads the list from the server.
				intent.setAction(DDConstants.ACTION_ADDRESS_DELETE);
				intent.putExtra("address", address);
				getActivity().sendBroadcast(intent);
			}

			@Override
			public void onError(NetCode code) {
				Toast.makeText(mActivity, R.string.eb_edit_address_delete_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The server moves the default to this address; the list is reloaded so the others lose it. */
	@Override
	public void setDefault(DDDeliveryAddress address) {
		DDAddressRest.editDeliveryAddress(address, new ObjectRCB<DDDeliveryAddress>() {
			@Override
			public void onSuccess(DDDeliveryAddress saved) {
				if (activityIsNULL()) {
					return;
				}
				// Both outcomes reload, so the rows show the server's state whether or not the
				// change was saved.
				loadAddressList();
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(R.string.eb_edit_address_error);
				loadAddressList();
			}
		});
	}

	private class EventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All three actions are handled alike by fetching the whole list again.
			loadAddressList();
		}
	}
}
