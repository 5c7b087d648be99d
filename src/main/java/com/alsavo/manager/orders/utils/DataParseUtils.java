/*
 * Turns raw server JSON strings into order beans for RxJava pipelines. Each public method returns
 * a FlowableTransformer that maps every emitted string into a Response. When the response is not
 * ok, it throws ErrorResponseException, so the stream ends with an error; otherwise it hands the
 * result text to a private parser. parseOrderList reuses parseOrder for each element of its data
 * array, while parseExpressList turns a flat JSON object into key/value beans. The parsers catch
 * JSONException themselves and return null or a partial bean instead of throwing.
 */
package com.alsavo.manager.orders.utils;

import android.text.TextUtils;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.rx.ErrorResponseException;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.orders.bean.ExpressBean;
import com.alsavo.manager.orders.bean.GoodsBean;
import com.alsavo.manager.orders.bean.OrderAddress;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.bean.OrderListBean;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class DataParseUtils {

	/**
	 * Use with compose(): each string emitted upstream becomes one OrderListBean, or an error when
	 * the server reports failure. The transformer holds no state.
	 */
	public static FlowableTransformer<String, OrderListBean> parseOrderList() {
		return new FlowableTransformer<String, OrderListBean>() {

			@Override
			public Publisher<OrderListBean> apply(
					Flowable<String> upstream) {
				return upstream.map(new Function<String, OrderListBean>() {


					@Override
					public OrderListBean apply(@NonNull String jsonData) throws Exception {
						Response dingResp = new Response(jsonData);
						// A failed response becomes an ErrorResponseException carrying the
						// server's code and message, which ends the Flowable with onError before
						// the parser runs.
						if (!dingResp.ok()) {// Throw exception
							throw new ErrorResponseException(dingResp.error_code,
									dingResp.error_message);
						}
						return parseOrderList(dingResp.result);
					}
				});
			}
		};
	}

	/**
	 * Same shape as parseOrderList(), but the successful result is parsed as a single order by
	 * parseOrder(String).
	 */
	public static FlowableTransformer<String, OrderDataBean> parseOrder() {
		return new FlowableTransformer<String, OrderDataBean>() {
			@Override
			public Publisher<OrderDataBean> apply(Flowable<String> upstream) {
				return upstream.map(new Function<String, OrderDataBean>() {

					@Override
					public OrderDataBean apply(@NonNull String jsonData) throws Exception {
						Response dingResp = new Response(jsonData);
						if (!dingResp.ok()) {// Throw exception
							throw new ErrorResponseException(dingResp.error_code,
									dingResp.error_message);
						}
						return parseOrder(dingResp.result);
					}
				});
			}
		};
	}

	/**
	 * Same error handling as the other transformers; the successful result is parsed as a flat
	 * object of express entries.
	 */
	public static FlowableTransformer<String, List<ExpressBean>> parseExpressList() {
		return new FlowableTransformer<String, List<ExpressBean>>() {

			@Override
			public Publisher<List<ExpressBean>> apply(Flowable<String> upstream) {
				return upstream.map(new Function<String, List<ExpressBean>>() {
					@Override
					public List<ExpressBean> apply(@NonNull String jsonData) throws Exception {
						Response dingResp = new Response(jsonData);
						if (!dingResp.ok()) {// Throw exception
							throw new ErrorResponseException(dingResp.error_code,
									dingResp.error_message);
						}
						return parseExpressList(dingResp.result);
					}
				});
			}
		};
	}

	/**
	 * Returns null when the result text is empty. The count is read before the data array, so a
	 * JSONException on the array (for example a missing "data" key) still returns a bean with its
	 * count set and no list.
	 */
	private static OrderListBean parseOrderList(String orderData) {
		OrderListBean orderList = null;
		if (!TextUtils.isEmpty(orderData)) {
			orderList = new OrderListBean();
			try {
				JSONObject orderObj = new JSONObject(orderData);
				int total = orderObj.getInt("count");
				orderList.setCount(total);
				JSONArray dataArrays = orderObj.getJSONArray("data");
				// An empty data array leaves the bean's list unset rather than setting an empty
				// list.
				if (dataArrays != null && dataArrays.length() > 0) {
					List<OrderDataBean> orderDatas = new ArrayList<OrderDataBean>(
							dataArrays.length());
					for (int i = 0; i < dataArrays.length(); i++) {
						// getString on an object element returns its JSON text, which parseOrder
						// parses again. An order that fails to parse is null and is skipped.
						OrderDataBean bean = parseOrder(dataArrays.getString(i));
						if (bean != null)
							orderDatas.add(bean);
					}
					orderList.setData(orderDatas);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return orderList;
	}

	/**
	 * Returns null for empty or invalid input. Every key read here is required: a missing or
	 * mistyped one makes the whole order null. For example, a missing "message" yields null
	 * rather than a bean without address, times and goods.
	 */
	private static OrderDataBean parseOrder(String orderData) {
		OrderDataBean order = null;
		if (!TextUtils.isEmpty(orderData)) {
			order = new OrderDataBean();
			try {
				JSONObject jsonObj = new JSONObject(orderData);
				order.setStatus(jsonObj.getString("status"));// String
				order.setOrderNO(jsonObj.getString("order_no"));
				order.setSubject(jsonObj.getString("subject"));
				order.setBuyerName(jsonObj.getString("buyer_username"));
				order.setMessage(jsonObj.getString("message"));
				order.setTotalNumber(jsonObj.getInt("total_number"));
				// Money values are read as double and narrowed to float.
				order.setOriginTotal((float) jsonObj.getDouble("origin_total"));// Float
				order.setTotal((float) jsonObj.getDouble("total"));
				order.setExpressFee((float) jsonObj.getDouble("express_fee"));
				String addressJSON = jsonObj.getString("address");
				// The address may arrive as the text "[]", which counts as no address, so the
				// order keeps a null address. A real address object must carry all four fields, or
				// the whole order fails.
				if (!TextUtils.isEmpty(addressJSON) && !addressJSON.equals("[]")) {
					JSONObject jsonObject = new JSONObject(addressJSON);
					OrderAddress address = new OrderAddress();
					address.setPhone(jsonObject.getString("phone"));
					address.setName(jsonObject.getString("name"));
					address.setDistrict(jsonObject.getString("district"));
					address.setDetail(jsonObject.getString("detail"));
					order.setAddress(address);
				}
				order.setCreateTime(jsonObj.getString("create_time"));
				order.setPayTime(jsonObj.getString("pay_time"));
				order.setDeliveryTime(jsonObj.getString("delivery_time"));
				order.setSuccessTime(jsonObj.getString("success_time"));
				// "items" is required; an empty array leaves the goods list unset.
				JSONArray goodsArray = jsonObj.getJSONArray("items");
				if (goodsArray != null && goodsArray.length() > 0) {
					List<GoodsBean> goodsList = new ArrayList<GoodsBean>(
							goodsArray.length());
					for (int j = 0; j < goodsArray.length(); j++) {
						// A goods bean is created and added for every array element, in array
						// order.
						GoodsBean goodsBean = new GoodsBean();
						JSONObject goodsJsonObj = goodsArray.getJSONObject(j);
						if (goodsJsonObj != null) {
							String sku = goodsJsonObj.getString("sku");
							// As with the address, a sku of "[]" means no sku. Once sku is an
							// object, it must contain properties_name, which is stored only when
							// non-empty.
							if (!TextUtils.isEmpty(sku) && !sku.equals("[]")) {
								JSONObject skuObj = new JSONObject(sku);
								String skuProp = skuObj
										.getString("properties_name");
								if (!TextUtils.isEmpty(skuProp)) {
									goodsBean.setSkuProperty(skuProp);
								}
							}
							goodsBean.setId(goodsJsonObj.getString("id"));
							goodsBean.setSubject(goodsJsonObj
									.getString("subject"));
							goodsBean.setStatus(goodsJsonObj
									.getString("status"));
							goodsBean.setDiscountPrice((float) goodsJsonObj
									.getDouble("discount_price"));
							goodsBean.setUnitPrice((float) goodsJsonObj
									.getDouble("unit_price"));
							goodsBean.setTotal((float) goodsJsonObj
									.getDouble("total"));
							goodsBean.setNumber(goodsJsonObj.getInt("number"));
							goodsBean.setIsVirtual(goodsJsonObj
									.getBoolean("is_virtual"));
							// image_url holds JSON text for an image, converted to a DDImage by
							// DDJsonUtils; an empty string leaves the image unset.
							String img = goodsJsonObj.getString("image_url");
							if (!TextUtils.isEmpty(img)) {
								DDImage ddImage = DDJsonUtils.parseBean(img,
										DDImage.class);
								goodsBean.setImageUrl(ddImage);
							}
						}
						goodsList.add(goodsBean);
					}
					order.setGoodsList(goodsList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops the partly filled bean, so the caller gets either every field or null.
				order = null;
			}
		}
		return order;
	}

	/**
	 * Returns one ExpressBean per top-level key, built from the key and its value as text. For
	 * example, {"k1":"v1","k2":"v2"} gives two beans. Empty or unparsable input returns null.
	 */
	private static List<ExpressBean> parseExpressList(String orderData) {
		List<ExpressBean> expressBeanList;
		if (!TextUtils.isEmpty(orderData)) {
			try {
				JSONObject jsonObj = new JSONObject(orderData);
				// The capacity is the number of keys, which is also the final size of the list.
				expressBeanList = new ArrayList<ExpressBean>(jsonObj.length());
				Iterator<String> iterator = jsonObj.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					ExpressBean express = new ExpressBean(key,jsonObj.getString(key));
					expressBeanList.add(express);
				}
				return expressBeanList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
