/*
 * Shows one order fetched by its order number and, while it is unpaid, runs a payment countdown.
 * onCreate reads the order number, onViewCreated requests the detail, and updateUI fills the views
 * from the returned OrderModel. For an unpaid order with time left, showCountDownTimer reveals the
 * timer, cancel and pay views and records an absolute end time in mEndTime. onPause and onResume
 * rebuild the timer from that end time. MyCountDownTimer.onFinish hides those views again and
 * clears mEndTime, and cancelling the order and an expired resume also call it.
 */
package com.alsavo.app.purchase.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavo.app.purchase.R;
import com.alsavo.app.purchase.model.OrderModel;
import com.alsavo.app.purchase.rest.DDPurchaseRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;

import java.util.List;

import org.json.JSONObject;

public class DDOrderDetailFragment extends DDPurchaseBaseFragment {
	private static final String TAG = "DDOrderDetailFragment";
	private ImageView mImgPic;
	private TextView mTxtCountTimer;
	private TextView mTxtGoodsName;
	private TextView mTxtOrderNum;
	private TextView mTxtCreateTime;
	private TextView mTxtPayTime;
	private TextView mTxtCategory;
	private TextView mTxtNum;
	private TextView mTxtSumPrice;
	private String mOrderNum;
	private FrameLayout mRootCancelOrder;
	private RelativeLayout mMsgRoot;
	private TextView mTxtCustomMsg;
	private Button mBtnPay;
	private ScrollView mScrollView;
	/**
	 * Null until an unpaid order with time left has been shown.
	 */
	private MyCountDownTimer mCountDownTimer;
	/**
	 * Deadline on the SystemClock.elapsedRealtime clock; 0 means no countdown is running.
	 */
	private long mEndTime;

	/**
	 * Puts the order number into the arguments Bundle so it survives fragment re-creation, and
	 * onCreate reads it back.
	 */
	public static DDOrderDetailFragment newInstance(String orderNum) {
		Bundle args = new Bundle(1);
		args.putString("ORDER_NUM", orderNum);
		DDOrderDetailFragment fragment = new DDOrderDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mOrderNum = args.getString("ORDER_NUM");
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_order_detail, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {
		mRootCancelOrder = (FrameLayout) view.findViewById(R.id.root_cancel_order);
		mImgPic = (ImageView) view.findViewById(R.id.img_pic);
		mTxtCountTimer = (TextView) view.findViewById(R.id.text_count_timer);
		mTxtGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
		mTxtOrderNum = (TextView) view.findViewById(R.id.text_order_num);
		mTxtCreateTime = (TextView) view.findViewById(R.id.text_create_time);
		mTxtPayTime = (TextView) view.findViewById(R.id.text_pay_time);
		mTxtCategory = (TextView) view.findViewById(R.id.text_category);
		mTxtNum = (TextView) view.findViewById(R.id.text_num);
		mTxtSumPrice = (TextView) view.findViewById(R.id.text_sum_price);
		mTxtCustomMsg = (TextView) view.findViewById(R.id.txt_customer_msg);
		mMsgRoot = (RelativeLayout) view.findViewById(R.id.msg_root);
		mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		TextView txtCancelOrder = (TextView) view.findViewById(R.id.text_cancel_order);
		txtCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestForCancelOrder();
			}
		});
		mBtnPay = (Button) view.findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the displayed total, currency symbol included as set in updateUI, as the
				// amount. This activity then finishes, so the pay screen replaces it.
				DDController.goToPayOrder(mActivity, (String) mTxtSumPrice.getText(), mOrderNum);
				mActivity.finish();
			}
		});
	}

	private void requestForCancelOrder() {
		DDPurchaseRest.cancelOrder(mOrderNum, new ObjectRCB<JSONObject>() {
			@Override
			public void onSuccess(JSONObject o) {
				// Stops the running countdown, then runs onFinish by hand. That hides the timer,
				// cancel and pay views and zeroes mEndTime, so onResume will not restart the
				// countdown.
				mCountDownTimer.cancel();
				mCountDownTimer.onFinish();
			}

			@Override
			public void onError(NetCode code) {

			}
		});
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on each view creation, so a re-created view fetches the order again.
		requestForOrderDetail();
	}

	private void requestForOrderDetail() {
		DDPurchaseRest.getOrderDetail(mOrderNum, new ObjectRCB<OrderModel>() {
			@Override
			public void onSuccess(OrderModel orderModel) {
				// Skips the update when activityIsNULL() reports true, so no views are touched
				// after the fragment has left its activity.
				if (activityIsNULL()) {
					return;
				}
				if (orderModel == null) {
					DDLog.w(TAG, ">>>>>>>>>>>>> request fail <<<<<<<<<<");
					return;
				}
				updateUI(orderModel);
			}

			@Override
			public void onError(NetCode code) {

			}
		});
	}

	private void updateUI(OrderModel orderModel) {
		// Only the "unpaid" status gets a countdown; every other status leaves the timer views as
		// the layout defines them.
		if (TextUtils.equals(orderModel.getStatus(), "unpaid")) {
			// Converts seconds to milliseconds in int arithmetic, e.g. 900 s gives 900000 ms,
			// shown as 15:00. Values above 2147483 s do not fit in an int. A remainder of zero or
			// less means the time has run out, so no countdown is shown.
			int seconds = orderModel.getSeconds_rest_to_pay() * 1000;
			if (seconds > 0) {
				showCountDownTimer(seconds);
			}
		}

		// Only the first item supplies the name, image and SKU text, even when an order has
		// several items.
		List<OrderModel.ItemsBean> items = orderModel.getItems();
		if (items != null && !items.isEmpty()) {
			mTxtGoodsName.setText(items.get(0).getSubject());
			DDImage image_url = items.get(0).getImage_url();
			// An item without an image gets an empty URL. Otherwise the URL is sized for a 50 by
			// 60 dp image slot.
			String imageUrl = image_url == null ? "" : image_url.getImageUrl(dp2px(50), dp2px(60));
			DDImageLoader.loadImage(mActivity, imageUrl, mImgPic);
			mTxtCategory.setText(items.get(0).getSku().getProperties_name());
		}

		String msg = orderModel.getMessage();
		if (TextUtils.isEmpty(msg)) {
			mMsgRoot.setVisibility(View.GONE);
		} else {
			mMsgRoot.setVisibility(View.VISIBLE);
			mTxtCustomMsg.setText(msg);
		}

		String createTime = orderModel.getCreate_time();

		mTxtCreateTime.setText(getString(R.string.order_time, DDUtil.converIso8601SimpleTime(createTime)));
		mTxtOrderNum.setText(getString(R.string.order_code, orderModel.getOrder_no()));
		mTxtNum.setText(getString(R.string.x_num, orderModel.getTotal_number()));
		// The currency symbol from DDConfig is prepended to the formatted total. The pay button
		// later sends this exact text as the amount.
		mTxtSumPrice.setText(DDConfig.getCurrencySymbol() + getString(R.string.sum_price, orderModel.getTotal()));
		// With no items, the category line falls back to the order's own subject.
		if (items == null || items.isEmpty()) {
			mTxtCategory.setText(orderModel.getSubject());
		}

	}

	private void showCountDownTimer(int milliseconds) {
		mTxtCountTimer.setVisibility(View.VISIBLE);
		mRootCancelOrder.setVisibility(View.VISIBLE);
		mBtnPay.setVisibility(View.VISIBLE);
		// Pushes the scroll view down 40 dp to make room for the timer bar; onFinish sets the
		// margin back to 0.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
		params.topMargin = dp2px(40);
		// Because elapsedRealtime keeps counting while paused, the deadline holds across pauses.
		// For example, starting at 10000 ms with 900000 ms left gives mEndTime = 910000.
		mEndTime = SystemClock.elapsedRealtime() + milliseconds;
		mCountDownTimer = new MyCountDownTimer(milliseconds, 1000);
		mCountDownTimer.start();
	}

	@Override
	public void onPause() {
		// The timer is cancelled here and restarted on resume with the time still left.
		super.onPause();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// mEndTime > 0 means the countdown has not finished or been cancelled. Remaining time is
		// the deadline minus now: with mEndTime 910000 and now 400000, a new 510000 ms timer
		// starts. With no time left, onFinish is run directly.
		if (mCountDownTimer != null && mEndTime > 0) {
			mCountDownTimer.cancel();
			long remaining = mEndTime - SystemClock.elapsedRealtime();
			if (remaining > 0) {
				mCountDownTimer = new MyCountDownTimer(remaining, 1000);
				mCountDownTimer.start();
			} else {
				mCountDownTimer.onFinish();
			}
		}
	}

	private final class MyCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
		 *                          until the countdown is done and {@link #onFinish()} is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Formats whole seconds left as minutes and seconds; 510000 ms gives 510 s, shown as
			// 08:30.
			mTxtCountTimer.setText(getString(R.string.count_down_timer, DateUtils.formatElapsedTime(millisUntilFinished / 1000)));
		}

		@Override
		public void onFinish() {
			mTxtCountTimer.setVisibility(View.GONE);
			mRootCancelOrder.setVisibility(View.GONE);
			mBtnPay.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
			params.topMargin = 0;
			mEndTime = 0;
		}
	}
}
