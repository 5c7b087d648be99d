/*
 * Lists orders for one status filter in pages of 20, pulled through a refresh layout with
 * pull-to-refresh and load-more. The filter comes from the "data" argument, and the ALL tag turns
 * into an empty string that means no filter. Row buttons confirm, close or open delivery for an
 * order, and a row click opens OrderDetailActivity with that bean. A successful confirm or close
 * changes the row's bean status and posts an EventResult, which every registered page, this one
 * included, uses to update the row in place or drop it from a list whose filter it no longer
 * matches. Requests live in a CompositeDisposable that is cleared in onDestroy, when the fragment
 * also leaves EventBus.
 */
package com.alsavo.manager.orders;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRefreshLayout;
import com.alsavo.manager.base.refreshlist.CustomRefreshListener;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.refreshlist.ListItemDivider;
import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.bean.OrderListBean;
import com.alsavo.manager.orders.context.EventResult;
import com.alsavo.manager.orders.context.OrdersApiHolder;
import com.alsavo.manager.orders.context.OrdersContext;
import com.alsavo.manager.orders.utils.DataParseUtils;
import com.alsavo.manager.orders.widget.OrderListItem;
import com.alsavo.network.RxUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrdersListPage extends BaseFragment {
	private CoordinatorLayout root;
	private CoordinatorLayout contentLayout;
	private CustomRefreshLayout refreshLayout;
	private RecyclerView ordersList;
	private LoadingCover loadingCover;

	/**
	 * Empty means all statuses, both for the request and for event filtering.
	 */
	private String orderStatus;
	/**
	 * Set by each row button before its request and read by postResult when the request succeeds.
	 */
	private OrderDataBean currentOrder;
	private CustomRvAdapter listAdapter;

	/**
	 * One-based page number of the last requested page.
	 */
	private int pageIndex = 1;

	private final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);

		Bundle bundle = getArguments();
		if (bundle != null) {
			orderStatus = bundle.getString("data");
			// An empty status goes to getOrderList and makes onEventMainThread treat every status
			// as matching.
			if (TextUtils.equals(orderStatus, OrderDataBean.STATUS.ALL.getTag())) {
				orderStatus = "";
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated once and reused if the view is created again, yet initView and
		// initData run on every call.
		if (root == null) {
			root = (CoordinatorLayout) inflater.inflate(R.layout.orders_list_layout, null);
		}
		initView(root);
		initData();
		return root;
	}

	private void initView(View view) {
		contentLayout = (CoordinatorLayout) view.findViewById(R.id.content_layout);

		refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);

		ordersList = (RecyclerView) view.findViewById(R.id.orders_list);

		loadingCover = (LoadingCover) view.findViewById(R.id.loading_cover);
		// Both the empty and the retry cover reload through the same autoLoad call initData uses
		// for the first load.
		View.OnClickListener loadingClicker = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingCover.showLoading();
				refreshLayout.autoLoad();
			}
		};
		loadingCover.setOnEmptyClickListener(loadingClicker);
		loadingCover.setOnRetryClickListener(loadingClicker);
		loadingCover.showLoading();

		// Load-more starts enabled; showOrders switches it off after a short page and back on
		// after a full refresh.
		refreshLayout.setLoadMore(true);
		refreshLayout.setIsOverLay(true);
		refreshLayout.setOnRefreshListener(new CustomRefreshListener() {
			@Override
			public void onRefresh() {
				loadOrdersData(true);
			}

			@Override
			public void onRefreshLoadMore() {
				loadOrdersData(false);
			}
		});

		listAdapter = new CustomRvAdapter(new CustomRViewDelegate() {

			@Override
			public CustomRViewHolder getItemView() {
				OrderListItem itemView = new OrderListItem(mContext);
				// Each new row gets button callbacks that remember the tapped bean in currentOrder
				// before acting on it.
				itemView.setOnButtonClick(new OrderListItem.OnButtonClick() {
					@Override
					public void onConfirmClick(Object obj) {
						if (obj != null && obj instanceof OrderDataBean) {
							currentOrder = (OrderDataBean) obj;
							orderConfirmDlg(currentOrder.getOrderNO());
						}
					}

					@Override
					public void onDeliverClick(Object obj) {
						if (obj != null && obj instanceof OrderDataBean) {
							currentOrder = (OrderDataBean) obj;
							Intent intent = new Intent(mContext, OrderDeliveryActivity.class);
							intent.putExtra("data", currentOrder);
							startActivity(intent);
						}
					}

					@Override
					public void onCancelClick(Object obj) {
						if (obj != null && obj instanceof OrderDataBean) {
							// The cover is shown before the close request, and both result paths
							// hide it.
							loadingCover.showLoading();
							currentOrder = (OrderDataBean) obj;
							orderCancel(currentOrder.getOrderNO());
						}
					}
				});
				return CustomRViewHolder.createViewHolder(itemView);
			}

		});
		listAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				Object obj = listAdapter.getItem(position);
				if (obj != null && obj instanceof OrderDataBean) {
					Intent intent = new Intent(mContext, OrderDetailActivity.class);
					// The detail screen receives the bean itself, so it opens without a fetch.
					intent.putExtra("data", (OrderDataBean) obj);
					startActivity(intent);
				}
			}
		});

		ordersList.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			public RecyclerView.LayoutParams generateDefaultLayoutParams() {
				RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				return lp;
			}
		});
		ordersList.setHasFixedSize(true);
		ColorDrawable divider = new ColorDrawable(ContextCompat.getColor(mContext, R.color.order_list_divider));
		if (ordersList.getAdapter() == null) {
			ordersList.addItemDecoration(new ListItemDivider(divider, ScreenUtil.dpToPx(12.0F)));
		}
		ordersList.setAdapter(listAdapter);
	}

	/**
	 * Public reload of page one with the loading cover shown.
	 */
	public void refreshDatas() {
		loadingCover.showLoading();
		loadOrdersData(true);
	}

	/**
	 * Same dialog as on the detail screen: cancel closes the order, OK confirms it.
	 */
	private void orderConfirmDlg(final String orderNumber) {
		DDAlert.OnAlertDialogCancelListener listenerCancel = new DDAlert.OnAlertDialogCancelListener() {
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
				loadingCover.showLoading();
				orderCancel(orderNumber);
			}
		};
		DDAlert.OnAlertDialogOkListener listenerOk = new DDAlert.OnAlertDialogOkListener() {
			@Override
			public void onOK(Dialog dialog) {
				dialog.dismiss();
				loadingCover.showLoading();
				orderConfirm(orderNumber);
			}
		};
		DDAlert.showAlertDialog(mContext, "", getResources().getString(R.string.order_confirm_msg),
				getResources().getString(R.string.btn_order_cancel),
				getResources().getString(R.string.btn_order_confirm), listenerCancel, listenerOk);
	}

	private void orderConfirm(String orderNumber) {
		// Kept in disposables so onDestroy can drop the subscription before its callbacks touch
		// views.
		disposables.add(OrdersApiHolder.get().orderConfirm(OrdersContext.getGUID(), orderNumber).compose(RxUtil.scheduler())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
						Response rsp = new Response(s);
						if (rsp.ok()) {
							SnackbarMsg.showMsg(contentLayout, getResources().getString(R.string.tip_order_confirm));
							// A confirmed order moves to UNPAID; postResult then notifies every
							// registered page.
							postResult(OrderDataBean.STATUS.UNPAID.getTag());
						} else {
							SnackbarMsg.showMsg(contentLayout, rsp.error_message);
						}
						loadingCover.hideCover();
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Throwable t) throws Exception {
						if (t != null) {
							SnackbarMsg.showMsg(contentLayout, t.getMessage());
						}
						loadingCover.hideCover();
					}
				}));
	}

	private void orderCancel(String orderNumber) {
		disposables.add(OrdersApiHolder.get().orderClose(OrdersContext.getGUID(), orderNumber).compose(RxUtil.scheduler())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
						Response rsp = new Response(s);
						if (rsp.ok()) {
							SnackbarMsg.showMsg(contentLayout, getResources().getString(R.string.tip_order_cancel));
							// A closed order moves to CLOSED.
							postResult(OrderDataBean.STATUS.CLOSED.getTag());
						} else {
							SnackbarMsg.showMsg(contentLayout, rsp.error_message);
						}
						loadingCover.hideCover();
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Throwable t) throws Exception {
						if (t != null) {
							SnackbarMsg.showMsg(contentLayout, t.getMessage());
						}
						loadingCover.hideCover();
					}
				}));
	}

	private void initData() {
		refreshLayout.autoLoad();
	}

	private void loadOrdersData(final boolean isRefresh) {
		// A refresh resets to page 1, and load-more increments before the request: after pages 1
		// and 2, load-more asks for page 3.
		pageIndex = isRefresh ? 1 : pageIndex + 1;
		// Page size 20 must match the short-page check in showOrders.
		disposables.add(OrdersApiHolder.get().getOrderList(OrdersContext.getGUID(), orderStatus, pageIndex, 20)
				.compose(RxUtil.scheduler())
				.compose(DataParseUtils.parseOrderList())
				.subscribe(new Consumer<OrderListBean>() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull OrderListBean beanList) throws Exception {
						showOrders(beanList, isRefresh);
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Throwable t) throws Exception {
						if (!isRefresh) {
							// Rolls back the failed increment, so after page 3 fails pageIndex is
							// 2 again and the next load-more retries page 3.
							pageIndex--;
						}
						refreshLayout.showContent();
						// The error cover's retry click reloads through autoLoad.
						loadingCover.showError();
					}
				}));
	}

	private void showOrders(OrderListBean beanList, boolean isRefresh) {
		if (beanList != null && beanList.getCount() > 0) {
			// The adapter gets the refresh flag, the same one the detail screen passes as true for
			// its single row.
			listAdapter.appendData(beanList.getData(), isRefresh);
			loadingCover.hideCover();
			// A count below 20 is taken as the last page: a refresh returning 7 disables load-more
			// silently, and a load-more returning 7 also shows the no-more-data message.
			if (beanList.getCount() < 20) {
				refreshLayout.setLoadMore(false);
				if (!isRefresh) {
					SnackbarMsg.showMsg(contentLayout, "暂无更多数据");
				}
			} else if (isRefresh) {
				// A full first page re-enables load-more after an earlier short page switched it
				// off.
				refreshLayout.setLoadMore(true);
			}
		} else if (!isRefresh) {
			// An empty load-more page is the end of the list; the loaded rows stay shown.
			refreshLayout.setLoadMore(false);
		} else {
			// On a refresh, null or zero orders show the empty cover. Its click handler starts the load again.
			loadingCover.showEmpty();
		}
		// Called after every successful result so the refresh layout leaves its loading state.
		refreshLayout.showContent();
	}

	/**
	 * 向订单列表页面或者订单详情页面告知订单已更新
	 * 
	 * @param status
	 *            更新该订单的状态
	 */
	private void postResult(String status) {
		EventResult result = new EventResult();
		// Read before setStatus so receivers see which status the order left.
		result.setOldStatus(currentOrder.getStatus());

		currentOrder.setStatus(status);
		result.setOrderData(currentOrder);

		// Delivered to every registered page, this one included, so the source list updates
		// through the same handler.
		EventBus.getDefault().post(result);
	}

	@Subscribe
	public void onEventMainThread(EventResult result) {
		if (result != null) {
			OrderDataBean orderData = result.getOrderData();
			// On the all page, or when the new status still matches the filter, the row is updated
			// in place; otherwise it is removed. Confirming on an UNCONFIRMED page sets UNPAID, so
			// the row leaves that page and is updated on the all page.
			if (TextUtils.isEmpty(orderStatus) || TextUtils.equals(orderData.getStatus(), orderStatus)) {
				listAdapter.updateItem(orderData);
			} else {
				listAdapter.removeItem(orderData);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposes pending requests before leaving the bus, so late responses reach no callbacks.
		disposables.clear();
		EventBus.getDefault().unregister(this);
	}

}
