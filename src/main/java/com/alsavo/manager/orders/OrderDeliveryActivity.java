/*
 * Ships some or all of the undelivered goods of an order passed in as the "data" extra. onCreate
 * reads the order, binds the views, attaches listeners, and then shows the receiver, the order
 * details and two groups of goods: checkable undelivered items and read-only delivered ones. A
 * radio group chooses between a company plus tracking number and no delivery; the company comes
 * from ExpressChooseActivity through onActivityResult. Submitting runs checkInput and then
 * postDeliver, which sends the checked item ids as JSON. On success, postResult marks those items
 * delivered in orderDetail, rebuilds the groups and posts an EventResult on EventBus. The
 * select-all checkbox and the checkable group keep each other in step through isInsideChange.
 */
package com.alsavo.manager.orders;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.refreshlist.CustomViewDelegate;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.orders.bean.ExpressBean;
import com.alsavo.manager.orders.bean.GoodsBean;
import com.alsavo.manager.orders.bean.OrderAddress;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.context.EventResult;
import com.alsavo.manager.orders.context.OrdersApiHolder;
import com.alsavo.manager.orders.context.OrdersContext;
import com.alsavo.manager.orders.utils.CommonUtils;
import com.alsavo.manager.orders.utils.Constants;
import com.alsavo.manager.orders.widget.GoodsRadioGroup;
import com.alsavo.manager.orders.widget.GoodsShowItem;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliveryActivity extends BaseActionBarActivity {

	private LoadingCover loadingCover;

	private RadioGroup radio_express_choose;
	private LinearLayout layout_input_express;
	private LinearLayout layout_choose_express;
	private LinearLayout layout_no_express;
	private LinearLayout checkbox_header;
	private LinearLayout layout_goods_group;
	private CheckBox checkbox_choose_all;
	private TextView express_company;
	private EditText et_input_expressNO;
	private TextView goods_number;

	private TextView order_deliver_name;
	private TextView order_buyer_tell;
	private TextView order_deliver_address;
	private TextView order_number;
	private TextView order_create_time;
	private TextView order_paid_time;
	private Button btnDeliver;

	private OrderDataBean orderDetail;
	/**
	 * The undelivered items, rebuilt on each showGoodsRadio call. Its size is the target for
	 * select-all and for marking the whole order delivered.
	 */
	private List<GoodsBean> checkableList;

	/**
	 * Set only in onActivityResult and cleared after each successful delivery. checkInput requires
	 * it while isNeedExpress is true.
	 */
	private ExpressBean chooseCompany;

	/**
	 * 是否需要快递，true：需要，false：不需要（无物流）
	 */
	private boolean isNeedExpress = true;

	private GoodsRadioGroup radioCheckGroup;//可发货item容器
	private GoodsRadioGroup radioShowGroup;//不可发货item容器
	/**
	 * false 表示"全选"的选择状态由商品列表内部改变
	 */
	private boolean isInsideChange = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_delivery_layout);
		// May be null if the extra is missing. initDatas then shows an error message and only
		// hides the cover.
		orderDetail = (OrderDataBean) getIntent().getSerializableExtra("data");
		checkableList = new ArrayList<>();
		initViews();
		initListener();
		initDatas();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("发货");
	}

	private void initDatas() {
		if (orderDetail != null) {
			//显示收货人信息，订单信息
			showDatas();
			//显示商品列表
			showGoodsRadio();
		} else {
			SnackbarMsg.showMsg(mContext, getResources().getString(R.string.order_data_invalid));
		}
		// The cover is hidden on both branches, so the screen never stays on the loading view.
		loadingCover.hideCover();
	}

	private void showDatas() {
		//显示收货人信息
		OrderAddress address = orderDetail.getAddress();
		if (address != null) {
			order_deliver_name.setText(address.getName());
			order_buyer_tell.setText(address.getPhone());
			// Joins district and detail with a space before putting them into the address format
			// string.
			String deliver_address = String.format(mContext.getResources().getString(R.string.order_deliver_address), address.getDistrict() + " " + address.getDetail());
			order_deliver_address.setText(deliver_address);
		}
		//显示订单数据
		order_number.setText(orderDetail.getOrderNO());
		order_create_time.setText(CommonUtils.converIso8601TimeAll(orderDetail.getCreateTime()));
		order_paid_time.setText(CommonUtils.converIso8601TimeAll(orderDetail.getPayTime()));
		if (orderDetail.getGoodsItemNum() > 0) {
			List<GoodsBean> goodsList = orderDetail.getGoodsList();
			// Starts from the list size and subtracts one per delivered item, leaving the number
			// still to ship.
			int count = goodsList.size();
			for(GoodsBean item : goodsList){
				if(TextUtils.equals(item.getStatus(), OrderDataBean.STATUS.DELIVERY.getTag())){
					count--;
				}
			}
			String number;
			// The "left" text is used only for a partial state. With 5 items and 2 delivered,
			// count is 3, and since 0 < 3 < 5 the text shows the total plus 3 remaining. When none
			// or all are delivered, only the total is shown.
			if(count >0 && count < orderDetail.getGoodsItemNum()){
				number = String.format(mContext.getString(R.string.express_left_num),orderDetail.getTotalNum(),count);
			}else{
				number = String.format(mContext.getString(R.string.express_goods_num), orderDetail.getTotalNum());
			}
			goods_number.setText(number);
		}
	}

	/**
	 * 显示商品列表
	 */
	private void showGoodsRadio() {
		// Clears both the container and checkableList so that rebuilding after a delivery does not
		// add duplicates.
		layout_goods_group.removeAllViews();
		checkableList.clear();
		//生成多选item容器
		if (radioCheckGroup == null) {
			radioCheckGroup = new GoodsRadioGroup(mContext);
		}
		if(radioShowGroup == null){
			radioShowGroup = new GoodsRadioGroup(mContext, new CustomViewDelegate() {
				@Override
				public BaseViewHolder getItemView() {
					return new GoodsShowItem(mContext);
				}
			});
		}
		List<GoodsBean> showList = new ArrayList<>(orderDetail.getGoodsItemNum());
		for (int i = 0; i < orderDetail.getGoodsItemNum(); i++) {
			GoodsBean item = orderDetail.getGoodsItem(i);
			// Items carrying the delivery tag go to the read-only group, and every other status is
			// treated as checkable.
			if (TextUtils.equals(item.getStatus(), OrderDataBean.STATUS.DELIVERY.getTag())) {
				showList.add(item);
			} else {
				checkableList.add(item);
			}
		}
		if (checkableList.size() > 0) {
			radioCheckGroup.setOptionDatas(checkableList);
			radioCheckGroup.setOnCheckchangeListener(new GoodsRadioGroup.OnCheckChange() {
				@Override
				public void onChange(int position, Object data, boolean isCheck) {
					//全选按钮状态改变
					List<Object> datas = radioCheckGroup.getCheckedList();
					if (datas != null && datas.size() == checkableList.size()) {
						checkbox_choose_all.setChecked(true);
					} else {
						// Marks the coming uncheck as coming from the list, so the checkbox
						// listener does not clear the items the user still has checked.
						isInsideChange = false;
						checkbox_choose_all.setChecked(false);
					}
				}
			});
			layout_goods_group.addView(radioCheckGroup);
			checkbox_header.setVisibility(View.VISIBLE);
			// Select-all and submit are shown only when at least one item can still be delivered.
			btnDeliver.setVisibility(View.VISIBLE);
		}else{
			checkbox_header.setVisibility(View.GONE);
			btnDeliver.setVisibility(View.GONE);
		}
		if(showList.size() >0){
			radioShowGroup.setOptionDatas(showList);
			radioShowGroup.setCheckable(false);
			layout_goods_group.addView(radioShowGroup);
		}
	}

	/**
	 * 发货完成后更新状态
	 */
	private void updateStatus() {
		// Runs after postResult has already read the checked items. Because isInsideChange is true
		// here, unchecking select-all clears the group's checks before it is rebuilt.
		checkbox_choose_all.setChecked(false);
		express_company.setText(getString(R.string.order_choose_logistics));
		chooseCompany = null;
		et_input_expressNO.setText("");
		showGoodsRadio();
	}

	private void initListener() {
		radio_express_choose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// isNeedExpress decides both what checkInput requires and which delivery type
				// postDeliver sends.
				if (checkedId == R.id.radio_input_express) {//输入物流单号
					isNeedExpress = true;
					layout_input_express.setVisibility(View.VISIBLE);
					layout_no_express.setVisibility(View.GONE);
				} else if (checkedId == R.id.radio_no_express) {//不需要物流
					isNeedExpress = false;
					layout_input_express.setVisibility(View.GONE);
					layout_no_express.setVisibility(View.VISIBLE);
				}
			}
		});
		btnDeliver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					postDeliver();
				}
			}
		});
		layout_choose_express.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExpressChooseActivity.class);
				// The chosen company comes back in onActivityResult under this request code.
				OrderDeliveryActivity.this.startActivityForResult(intent, Constants.INTENT_CHOOSE_COMPANY);
			}
		});
		checkbox_choose_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {//全选
					radioCheckGroup.checkAll();
				} else {
					if(isInsideChange){//非列表内部改变时才清空选择
						radioCheckGroup.clearCheck();
					}
				}
				// Resets the flag on every callback, whichever branch ran.
				isInsideChange = true;
			}
		});
	}

	/**
	 * 提交发货信息
	 */
	private void postDeliver() {
		// When isNeedExpress is true, checkInput has already made sure chooseCompany is non-null.
		// The no-delivery mode sends ExpressBean's none tag instead.
		String expressType = isNeedExpress ? chooseCompany.getTag() : ExpressBean.getNoneTag();
		// The box's text is sent in both modes, including whatever is left in it when no delivery
		// is chosen.
		String expressNo = et_input_expressNO.getText().toString();
		String orderNO = orderDetail.getOrderNO();
		List<Object> checkedItems = radioCheckGroup.getCheckedList();
		JSONArray orderitems = new JSONArray();
		for (Object data : checkedItems) {
			GoodsBean item = (GoodsBean) data;
			orderitems.put(item.getId());
		}
		// The body has the shape {"orderitems":[id,...],"delivery_type":tag,"delivery_no":text}.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("orderitems", orderitems);
			jsonData.put("delivery_type", expressType);
			jsonData.put("delivery_no", expressNo);
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON fails, nothing is sent.
			return;
		}
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData.toString());

		OrdersApiHolder.get().itemDelivery(OrdersContext.getGUID(), orderNO, body)
				.compose(RxUtil.<String>scheduler())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						Response rsp = new Response(s);
						// A reply the server marks as not ok shows its error_message and changes
						// nothing locally. Network failures go to the error consumer below.
						if (rsp.ok()) {
							SnackbarMsg.showMsg(mContext, "已发货");
							//更新UI，发布发货信息
							postResult();
						} else {
							SnackbarMsg.showMsg(mContext, rsp.error_message);
						}
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (throwable != null) {
							SnackbarMsg.showMsg(mContext, throwable.getMessage());
						}
					}
				});
	}

	/**
	 * 发布发货状态数据
	 */
	private void postResult() {
		loadingCover.showLoading();
		// Must be read before updateStatus, which clears the group's checks.
		List<Object> checkedItems = radioCheckGroup.getCheckedList();
		//generator data to event
		EventResult result = new EventResult();
		result.setOldStatus(orderDetail.getStatus());
		// The order itself is marked delivered only when every checkable item was shipped in this
		// request. A partial shipment keeps the old order status.
		if (checkedItems.size() == checkableList.size()) {//已完成发货
			orderDetail.setStatus(OrderDataBean.STATUS.DELIVERY.getTag());
		}
		//更新商品列表源数据状态
		for (Object data : checkedItems) {
			GoodsBean updateData = (GoodsBean) data;
			for (int i = 0; i < orderDetail.getGoodsItemNum(); i++) {
				// Items are matched by equals. The checked object gets the delivery tag and is
				// written back into slot i of the order's goods list.
				if (orderDetail.getGoodsItem(i).equals(data)) {
					updateData.setStatus(OrderDataBean.STATUS.DELIVERY.getTag());
					orderDetail.setGoodsItem(i, updateData);
				}
			}
		}
		result.setOrderData(orderDetail);
		// Rebuilding the groups from the updated order moves the shipped items into the read-only
		// group.
		updateStatus();
		loadingCover.hideCover();
		// Posted after the screen is rebuilt. Subscribers receive the updated order together with
		// its status from before this delivery.
		EventBus.getDefault().post(result);
	}

	private void initViews() {
		order_deliver_name = (TextView) findViewById(R.id.order_deliver_name);
		order_buyer_tell = (TextView) findViewById(R.id.order_buyer_tell);
		order_deliver_address = (TextView) findViewById(R.id.order_deliver_address);
		radio_express_choose = (RadioGroup) findViewById(R.id.radio_express_choose);
		layout_input_express = (LinearLayout) findViewById(R.id.layout_input_express);
		layout_choose_express = (LinearLayout) findViewById(R.id.layout_choose_express);
		express_company = (TextView) findViewById(R.id.express_company);
		et_input_expressNO = (EditText) findViewById(R.id.et_input_expressNO);
		layout_no_express = (LinearLayout) findViewById(R.id.layout_no_express);
		checkbox_header = (LinearLayout) findViewById(R.id.checkbox_header);
		checkbox_choose_all = (CheckBox) findViewById(R.id.checkbox_choose_all);
		goods_number = (TextView) findViewById(R.id.goods_number);
		layout_goods_group = (LinearLayout) findViewById(R.id.layout_goods_group);
		order_number = (TextView) findViewById(R.id.order_number);
		order_create_time = (TextView) findViewById(R.id.order_create_time);
		order_paid_time = (TextView) findViewById(R.id.order_paid_time);
		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		btnDeliver = (Button) findViewById(R.id.btn_submit_deliver);
		// The cover stays up until initDatas hides it.
		loadingCover.showLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return that carries the extra is accepted.
		// Backing out without a selection gives null data and changes nothing.
		if (requestCode == Constants.INTENT_CHOOSE_COMPANY && data != null) {
			ExpressBean company = (ExpressBean) data.getSerializableExtra("data");
			if (company != null) {
				chooseCompany = company;
				express_company.setText(company.getName());
			}
		}
	}

	private boolean checkInput() {
		if (isNeedExpress) {//需要物流
			if (chooseCompany == null) {
				SnackbarMsg.showMsg(mContext, "请选择物流公司");
				return false;
			}
			String expressNo = et_input_expressNO.getText().toString();
			if (TextUtils.isEmpty(expressNo)) {
				SnackbarMsg.showMsg(mContext, "请输入快递单号");
				return false;
			}
		}
		// The checked-items rule applies in both delivery modes.
		List<Object> checkedlist = radioCheckGroup.getCheckedList();
		if (checkedlist == null || checkedlist.size() == 0) {
			SnackbarMsg.showMsg(mContext, "请选择商品");
			return false;
		}
		return true;
	}
}
