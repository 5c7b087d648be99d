/*
 * Shows the details of one order and the actions its status allows. The "data" extra holds either
 * a full order bean, shown at once, or an order number, which is fetched from the server. The
 * status decides which of three action buttons is visible: the confirm button opens a dialog that
 * confirms or closes the order, the deliver button opens the delivery screen, and the close button
 * closes the order directly. After a successful confirm or close, the local bean takes the new
 * status, the screen redraws, and an EventResult goes out on EventBus; the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.alsavo.manager.orders;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.ListItemDivider;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.context.EventResult;
import com.alsavo.manager.orders.context.OrdersApiHolder;
import com.alsavo.manager.orders.context.OrdersContext;
import com.alsavo.manager.orders.utils.DataParseUtils;
import com.alsavo.manager.orders.widget.OrderDetailAdapter;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderDetailActivity extends BaseActionBarActivity {
	private LoadingCover loadingCover;
	private RecyclerView order_detail_list;
	/**
	 * Opens the dialog in orderConfirmDlg, whose two buttons either confirm the order or close it.
	 */
	private LinearLayout bt_order_confirm;// 接单-->拒绝
	private LinearLayout bt_order_deliver;// 发货
	private LinearLayout bt_order_cancel;// 关闭
	private FrameLayout order_button_layout;

	/**
	 * Null until it arrives in the intent or the fetch succeeds; clicks are ignored while it is
	 * null, and updateStatus changes its status in place.
	 */
	private OrderDataBean orderDetail;
	/**
	 * Event filtering compares against this number, which is set once here even when the bean is
	 * fetched later.
	 */
	private String orderNum;
	private OrderDetailAdapter orderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_data);

		EventBus.getDefault().register(this);

		// The same "data" key may carry a bean or a plain string; when it is not a bean this is
		// null and the next line reads the key as a string, so an extra of neither type leaves
		// orderNum null.
		orderDetail = getIntent().getSerializableExtra("data") instanceof OrderDataBean ? (OrderDataBean) getIntent().getSerializableExtra("data") : null;
		orderNum = orderDetail != null ? orderDetail.getOrderNO() : getIntent().getStringExtra("data");
		// initViews must run first because initDatas and showOrderData use loadingCover, the
		// buttons and the adapter it creates.
		initViews();
		initDatas();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("订单详情");
	}

	@Override
	protected boolean showActionBarDivider() {
		return false;
	}

	private void initDatas() {
		if (orderDetail != null) {
			showOrderData(orderDetail);
			return;
		}

		// Without a bean or a number there is nothing to request, so the cover is hidden and the
		// invalid-data message is shown.
		if (TextUtils.isEmpty(orderNum)) {
			loadingCover.hideCover();
			SnackbarMsg.showMsg(mContext, getResources().getString(R.string.order_data_invalid));
			return;
		}

		// parseOrder turns the raw response into a bean; the success path stores it in orderDetail
		// so the button clicks start working.
		OrdersApiHolder.get().getOrderDetail(OrdersContext.getGUID(), orderNum).compose(RxUtil.scheduler())
				.compose(DataParseUtils.parseOrder()).subscribe(new Consumer<OrderDataBean>() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull OrderDataBean orderDataBean) throws Exception {
						orderDetail = orderDataBean;
						showOrderData(orderDataBean);
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Throwable t) throws Exception {
						loadingCover.hideCover();
						SnackbarMsg.showMsg(mContext, t.getMessage());
					}
				});
	}

	private void showOrderData(OrderDataBean dataBean) {
		loadingCover.hideCover();
		// A null bean can come from the fetch or from an event with no order data; then the
		// buttons keep their current visibility.
		if (dataBean == null) {
			SnackbarMsg.showMsg(mContext, getResources().getString(R.string.order_data_invalid));
			return;
		}
		String status = dataBean.getStatus();
		// Set by any visible button so the bar is hidden when none applies: status PAID shows only
		// the deliver button and the bar, while a status matching none of the three tags hides
		// everything.
		boolean hasShow = false;
		if (TextUtils.equals(status, OrderDataBean.STATUS.UNCONFIRMED.getTag())) {
			bt_order_confirm.setVisibility(View.VISIBLE);
			hasShow = true;
		} else {
			bt_order_confirm.setVisibility(View.GONE);
		}

		if (TextUtils.equals(status, OrderDataBean.STATUS.PAID.getTag())) {
			bt_order_deliver.setVisibility(View.VISIBLE);
			hasShow = true;
		} else {
			bt_order_deliver.setVisibility(View.GONE);
		}

		if (TextUtils.equals(status, OrderDataBean.STATUS.UNPAID.getTag())) {
			bt_order_cancel.setVisibility(View.VISIBLE);
			hasShow = true;
		} else {
			bt_order_cancel.setVisibility(View.GONE);
		}

		order_button_layout.setVisibility(hasShow ? View.VISIBLE : View.GONE);

		// Wraps the bean in a one-item list and passes true, the flag the list page uses for a
		// refresh.
		List list = new ArrayList(1);
		list.add(dataBean);
		orderAdapter.appendData(list, true);
	}

	/**
	 * One listener shared by the three buttons, told apart by view id.
	 */
	private View.OnClickListener clicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (orderDetail != null) {
				if (view.getId() == R.id.bt_order_confirm) {
					orderConfirmDlg(orderDetail.getOrderNO());
				} else if (view.getId() == R.id.bt_order_deliver) {
					Intent intent = new Intent(mContext, OrderDeliveryActivity.class);
					intent.putExtra("data", orderDetail);
					startActivity(intent);
				} else if (view.getId() == R.id.bt_order_cancel) {
					loadingCover.showLoading();
					orderCancel(orderDetail.getOrderNO());
				}
			}
		}
	};

	/**
	 * The cancel button of this dialog closes the order and the OK button confirms it; each shows
	 * the loading cover before dismissing and sending the request.
	 */
	private void orderConfirmDlg(final String orderNumber) {
		DDAlert.OnAlertDialogCancelListener listenerCancel = new DDAlert.OnAlertDialogCancelListener() {
			@Override
			public void onCancel(Dialog dialog) {
				loadingCover.showLoading();
				dialog.dismiss();
				orderCancel(orderNumber);
			}
		};
		DDAlert.OnAlertDialogOkListener listenerOk = new DDAlert.OnAlertDialogOkListener() {
			@Override
			public void onOK(Dialog dialog) {
				loadingCover.showLoading();
				dialog.dismiss();
				orderConfirm(orderNumber);
			}
		};
		DDAlert.showAlertDialog(mContext, "", getResources().getString(R.string.order_confirm_msg),
				getResources().getString(R.string.btn_order_cancel),
				getResources().getString(R.string.btn_order_confirm), listenerCancel, listenerOk);
	}

	private void orderConfirm(String orderNumber) {
		OrdersApiHolder.get().orderConfirm(OrdersContext.getGUID(), orderNumber).compose(RxUtil.scheduler())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
						// The body is a raw string wrapped in Response; ok() decides between the
						// success tip with the move to UNPAID and showing the server's
						// error_message.
						Response rsp = new Response(s);
						if (rsp.ok()) {
							SnackbarMsg.showMsg(mContext, getResources().getString(R.string.tip_order_confirm));
							updateStatus(OrderDataBean.STATUS.UNPAID.getTag());
						} else {
							SnackbarMsg.showMsg(mContext, rsp.error_message);
						}
						// Runs after both branches so the loading cover from the click is hidden
						// either way.
						loadingCover.hideCover();
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Throwable t) throws Exception {
						if (t != null) {
							SnackbarMsg.showMsg(mContext, t.getMessage());
						}
						loadingCover.hideCover();
					}
				});
	}

	private void orderCancel(String orderNumber) {
		OrdersApiHolder.get().orderClose(OrdersContext.getGUID(), orderNumber).compose(RxUtil.scheduler())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
						// A successful close moves the order to CLOSED, which hides every action
						// button on the redraw.
						Response rsp = new Response(s);
						if (rsp.ok()) {
							SnackbarMsg.showMsg(mContext, getResources().getString(R.string.tip_order_cancel));
							updateStatus(OrderDataBean.STATUS.CLOSED.getTag());
						} else {
							SnackbarMsg.showMsg(mContext, rsp.error_message);
						}
						loadingCover.hideCover();
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Throwable t) throws Exception {
						if (t != null) {
							SnackbarMsg.showMsg(mContext, t.getMessage());
						}
						loadingCover.hideCover();
					}
				});
	}

	/**
	 * 更新每个页面该订单数据
	 * 
	 * @param status
	 *            更新该订单的状态
	 */
	private void updateStatus(String status) {
		EventResult result = new EventResult();
		// The old status must be read before setStatus overwrites it, so receivers can tell which
		// status the order left.
		result.setOldStatus(orderDetail.getStatus());

		orderDetail.setStatus(status);
		showOrderData(orderDetail);
		result.setOrderData(orderDetail);

		// This activity is registered too, so its own onEventMainThread receives the event,
		// matches the order number and redraws a second time.
		EventBus.getDefault().post(result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus drops its reference to the destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(EventResult result) {
		// Accepts events with no order data or with this order's number; null data reaches
		// showOrderData and shows the invalid-data message.
		if (result != null && (result.getOrderData() == null || TextUtils.equals(result.getOrderData().getOrderNO(), orderNum))) {
			showOrderData(result.getOrderData());
		}
	}

	private void initViews() {
		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);

		order_detail_list = (RecyclerView) findViewById(R.id.order_detail_list);
		order_detail_list
				.setLayoutManager(new LinearLayoutManager(mContext) {
					@Override
					public RecyclerView.LayoutParams generateDefaultLayoutParams() {
						RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						return lp;
					}
				});
		order_detail_list.setHasFixedSize(true);
		ColorDrawable divider = new ColorDrawable(ContextCompat.getColor(mContext, R.color.order_list_line));
		order_detail_list.addItemDecoration(new ListItemDivider(divider, ScreenUtil.dpToPx(1.0F)));
		// Created without data; showOrderData fills it.
		orderAdapter = new OrderDetailAdapter(mContext, null);
		order_detail_list.setAdapter(orderAdapter);

		order_button_layout = (FrameLayout) findViewById(R.id.order_button_layout);
		bt_order_confirm = (LinearLayout) findViewById(R.id.bt_order_confirm);
		bt_order_deliver = (LinearLayout) findViewById(R.id.bt_order_deliver);
		bt_order_cancel = (LinearLayout) findViewById(R.id.bt_order_cancel);
		bt_order_confirm.setOnClickListener(clicker);
		bt_order_deliver.setOnClickListener(clicker);
		bt_order_cancel.setOnClickListener(clicker);

		// Stays visible until showOrderData or an error path hides it.
		loadingCover.showLoading();
	}
}
