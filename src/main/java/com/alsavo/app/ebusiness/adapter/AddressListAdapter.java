/*
 * Shows delivery addresses in a RecyclerView and sends the user's actions on each row to a single
 * AddressOptionCallback. The adapter keeps the address list and the callback, and each row holder
 * binds one address. On a click or a checkbox change, the holder reports delete, edit, select or
 * set-default for its address. The callback is read only when an action happens, so it can be set
 * or replaced after construction; actions that occur while it is null are dropped.
 */
package com.alsavo.app.ebusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.callback.AddressOptionCallback;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.ebusiness.R;

import java.util.List;

public class AddressListAdapter extends DDBaseRecyclerViewAdapter<AddressListAdapter.AddressListViewHolder> {

    /**
     * Held by reference, so this is the caller's own list and its changes appear once the adapter
     * is notified.
     */
    List<DDDeliveryAddress> items;
    AddressOptionCallback mAddressOptionCallback;

    public void setAddressOptionCallback(AddressOptionCallback addressOptionCallback) {
        mAddressOptionCallback = addressOptionCallback;
    }

    public AddressListAdapter(Context context, List<DDDeliveryAddress> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(AddressListViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public AddressListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eb_item_rv_address_list, parent, false);
        return new AddressListViewHolder(itemView);
    }

    /**
     * Non-static inner class, so every holder reads the adapter's current mAddressOptionCallback
     * at the moment an event fires.
     */
    class AddressListViewHolder extends DDBaseViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        DDDeliveryAddress mDeliveryAddress;

        @InjectByName
        public Button eb_btn_address_list_delete;
        @InjectByName
        public Button eb_btn_address_list_edit;
        @InjectByName
        public CheckBox eb_cb_address_default;
        @InjectByName
        public TextView eb_tv_common_address;
        @InjectByName
        public TextView eb_tv_common_address_name;
        @InjectByName
        public TextView eb_tv_common_address_phone;


        public AddressListViewHolder(View itemView) {
            super(itemView);
            // Fills the InjectByName fields from itemView by their names. This must run before the
            // listener calls below, which use those fields.
            Injection.init(this, itemView);
            itemView.setOnClickListener(this);
            eb_btn_address_list_delete.setOnClickListener(this);
            eb_btn_address_list_edit.setOnClickListener(this);
            eb_cb_address_default.setOnCheckedChangeListener(this);
        }

        public void setData(DDDeliveryAddress deliveryAddress) {
            mDeliveryAddress = deliveryAddress;
            // mDeliveryAddress is assigned before setChecked because setChecked can fire
            // onCheckedChanged. Since the field already matches the box, the guard there returns
            // early, and rebinding a row to another address does not report a set-default.
            eb_cb_address_default.setChecked(mDeliveryAddress.is_default);
            eb_tv_common_address_name.setText(mDeliveryAddress.name);
            eb_tv_common_address_phone.setText(mDeliveryAddress.phone);
            eb_tv_common_address.setText(mDeliveryAddress.district + " " + mDeliveryAddress.detail);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Delete and edit are matched by button id. Any other click source, which here is the
            // row itself, counts as selecting the address.
            if (id == eb_btn_address_list_delete.getId()) {
                if (mAddressOptionCallback != null) {
                    mAddressOptionCallback.onDelete(mDeliveryAddress);
                }
            } else if (id == eb_btn_address_list_edit.getId()) {
                if (mAddressOptionCallback != null) {
                    mAddressOptionCallback.onEdit(mDeliveryAddress);
                }
            } else {
                if (mAddressOptionCallback != null) {
                    mAddressOptionCallback.onSelect(mDeliveryAddress);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a real change of state is handled. The flag is first written onto the bound
            // address object, and then the callback is told. For example, unchecking the default
            // address sets is_default to false and calls setDefault with that address.
            if (mDeliveryAddress.is_default == isChecked) {
                return;
            }
            mDeliveryAddress.is_default = isChecked;
            if (mAddressOptionCallback != null) {
                mAddressOptionCallback.setDefault(mDeliveryAddress);
            }
        }
    }
}
