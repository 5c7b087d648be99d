/*
 * Lists the user's orders and opens an order's detail screen when its goods are tapped. Each
 * resume and each list load request calls requestForOrderList, which shows a loading cover and
 * fetches the orders as a JSON string. adapterData parses that string into OrderModel objects and
 * either shows the empty state or hands the list to OrderAdapter and reveals it. A failed request
 * shows the failure cover, and tapping it retries the same request.
 */
package com.alsavo.app.purchase.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.app.purchase.R;
import com.alsavo.app.purchase.model.OrderModel;
import com.alsavo.app.purchase.rest.DDPurchaseRest;
import com.alsavo.app.purchase.widget.GoodsListContainer;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.control.DDController;

import java.util.List;

public class DDOrderListFragment extends DDPurchaseBaseFragment {
	private static final String TAG = "DDOrderListFragment";
	private ListViewLayout mListViewLayout;
	private DDCoverLayer mCoverLayerLayout;
	private OrderAdapter mOrderAdapter;

	public static DDOrderListFragment newInstance() {
		return new DDOrderListFragment();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.fragment_order_list, null);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		mCoverLayerLayout = (DDCoverLayer) contentView.findViewById(R.id.coverlayer_layout);
		setupCoverLayer();
		mListViewLayout = (ListViewLayout) contentView.findViewById(R.id.list_view_layout);
		mListViewLayout.getListView().setDivider(new ColorDrawable(Color.parseColor("#f3f3f3")));
		mListViewLayout.getListView().setDividerHeight(DDScreenUtils.dpToPx(10));
		// The more flag is ignored, so every load request fetches the whole list again.
		mListViewLayout.setListLoadCall(new DataLoadListener<ListViewLayout>() {
			@Override
			public void onLoadData(ListViewLayout listViewLayout, boolean more) {
				requestForOrderList();
			}
		});
		mListViewLayout.setEmptyImage(R.drawable.dd_tip_empty_order_2x);
		// Pull-to-refresh is turned off; the list is refreshed on resume or by tapping the failure
		// cover to retry.
		mListViewLayout.setAllowRefresh(false);

		mOrderAdapter = new OrderAdapter();
		mListViewLayout.getListView().setAdapter(mOrderAdapter);

	}


	private void setupCoverLayer() {
		mCoverLayerLayout.setProgressBarColor(DDThemeColorUtils.getThemeColor(null));
		View.OnClickListener retryLisntener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestForOrderList();
			}
		};
		mCoverLayerLayout.setFailureClickLisntener(retryLisntener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from an order's detail shows its current status.
		requestForOrderList();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.alsavo_string_251));
	}


	/**
	 * Binds the current order list to rows of item_order, each showing the order code, a status
	 * label, the total and the goods.
	 */
	class OrderAdapter extends BaseAdapter {
		private List<OrderModel> mOrderList;
		/**
		 * Maps server status strings to display labels. An unknown status makes get return null,
		 * which leaves the status text empty.
		 */
		private final ArrayMap<String, String> mStatusMap = new ArrayMap<>();

		{
			mStatusMap.put("unpaid", getString(R.string.alsavo_string_247));
			mStatusMap.put("paying", getString(R.string.alsavo_string_249));
			mStatusMap.put("paid", getString(R.string.alsavo_string_250));
			mStatusMap.put("delivery", getString(R.string.alsavo_string_246));
			mStatusMap.put("success", getString(R.string.alsavo_string_243));
			mStatusMap.put("refunding", getString(R.string.alsavo_string_245));
			mStatusMap.put("closed", getString(R.string.alsavo_string_242));
		}

		/**
		 * Keeps the given list itself rather than a copy and redraws the rows.
		 */
		void replaceData(List<OrderModel> data) {
			mOrderList = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, which covers the time before the first load.
			return mOrderList == null ? 0 : mOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled row and its ViewHolder when one is given, and inflates a new row
			// only when none exists.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_order, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderModel orderModel = mOrderList.get(position);

			holder.txtOrderCode.setText(getString(R.string.order_code, orderModel.getOrder_no()));
			holder.txtOrderStatus.setText(mStatusMap.get(orderModel.getStatus()));

			// Unlike the detail screen, the total here has no currency symbol.
			holder.txtSumPrice.setText(getString(R.string.sum_price, orderModel.getTotal()));

			holder.goodsListContainer.setData(orderModel.getItems());

			// The listener is set again on each bind, so a recycled row opens the order now shown
			// in it and not the row's earlier order.
			holder.goodsListContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DDController.goToOrderDetail(mActivity, orderModel.getOrder_no());
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView txtOrderCode;
			GoodsListContainer goodsListContainer;
			TextView txtOrderStatus;
			TextView txtSumPrice;

			ViewHolder(View convertView) {
				txtOrderCode = (TextView) convertView.findViewById(R.id.text_order_code);
				goodsListContainer = (GoodsListContainer) convertView.findViewById(R.id.goods_list_container);
				txtOrderStatus = (TextView) convertView.findViewById(R.id.text_order_status);
				txtSumPrice = (TextView) convertView.findViewById(R.id.text_sum_price);
			}
		}
	}


	private void requestForOrderList() {
		// Shows the loading cover first, so a retry or resume always replaces the failure or empty
		// state while the request runs.
		mCoverLayerLayout.showLoading();
		DDPurchaseRest.getOrderList(new ObjectRCB<String>() {
			@Override
			public void onSuccess(String result) {
				if (activityIsNULL()) {
					return;
				}
				adapterData(result);
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				mCoverLayerLayout.showFailure();
			}
		});
	}

	private void adapterData(String result) {
		List<OrderModel> orderList = DDJsonUtils.parseList(result, OrderModel.class);
		// A null or empty parse result shows the empty cover and returns, leaving the adapter's
		// earlier list in place behind it.
		if (orderList == null || orderList.isEmpty()) {
			mCoverLayerLayout.showEmpty();
			return;
		}
		mOrderAdapter.replaceData(orderList);
		// Hides the loading or failure cover before showing the list, since both are shown over
		// the same area.
		mCoverLayerLayout.hideAll();
		mListViewLayout.showData(true);
	}
}
