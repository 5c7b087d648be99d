/*
 * Holder for the address block of an order detail. It inflates its layout in the constructor, and
 * setData copies the recipient, phone, address and buyer message from an OrderDataBean. Null data
 * leaves every view unchanged.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.orders.R;
import com.alsavo.manager.orders.bean.OrderAddress;
import com.alsavo.manager.orders.bean.OrderDataBean;

public class ItemDetailAddress extends BaseViewHolder {
	private TextView order_deliver_name;
	private TextView order_buyer_tell;
	private TextView order_deliver_address;
	private LinearLayout order_msg_layout;
	private TextView order_buyer_msg;
	public ItemDetailAddress(Context context) {
		super(context);
		holder = DDUIApplication.getView(context,R.layout.order_detail_address);
		order_deliver_name = (TextView) holder.findViewById(R.id.order_deliver_name);
		order_buyer_tell  = (TextView) holder.findViewById(R.id.order_buyer_tell);
		order_deliver_address  = (TextView) holder.findViewById(R.id.order_deliver_address);
		order_msg_layout = (LinearLayout) holder.findViewById(R.id.order_msg_layout);
		order_buyer_msg = (TextView) holder.findViewById(R.id.order_buyer_msg);
	}
	
	@Override
	public void setData(int position, Object data) {
		if (data != null) {
			OrderDataBean bean = (OrderDataBean) data;
			OrderAddress orderAddress = bean.getAddress();
			// An order without an address leaves the three address views holding their previous
			// text.
			if (orderAddress != null) {
				order_deliver_name.setText(orderAddress.getName());
				order_buyer_tell.setText(orderAddress.getPhone());
				// District and detail are joined with one space and placed into the
				// order_deliver_address string resource.
				order_deliver_address.setText(String.format(mContext.getResources().getString(R.string.order_deliver_address), orderAddress.getDistrict()+" "+orderAddress.getDetail()));
			}
			
			String msg = bean.getMessage();
			// The whole message row is hidden when the message is null or empty.
			if (!TextUtils.isEmpty(msg)) {
				order_msg_layout.setVisibility(View.VISIBLE);
				order_buyer_msg.setText(msg);
			}else{
				order_msg_layout.setVisibility(View.GONE);
			}
		}
	}
}
