/*
 * Holds one product line as it appears in a cart, an order preview or a placed order, mostly
 * filled by Gson, where each SerializedName annotation accepts both the camelCase and the
 * snake_case key. Beyond plain accessors it keeps a one-step undo of the quantity through
 * setNumber and resetNumber. It turns itself into content and component beans for display,
 * prepares a comment bean tied to its id, and can be built from a DDCommodityBean. Two instances
 * are equal when their product and id match.
 */
package com.alsavo.app.ebusiness.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDBaseBean;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DDCommodityInfo extends DDBaseBean {
	private static final long serialVersionUID = -6762157714133562009L;
	public String id;
	public String subject;
	public DDSku sku;
	public int buy_quota;
	public float unit_price;
	/** 商品数量 **/
	public int number;
	public float discount_price;
	public float total;
	public String product;
	public DDImage image_url;
	/**
	 * Cart entry id, copied into each create-order item so the server can tie the purchase to the
	 * cart row.
	 */
	public String cart_item;
	/**
	 * Quantity before the most recent setNumber; stays 0 until setNumber is first called.
	 */
	public int old_number;
	/**
	 * Created on demand by initCommentBean.
	 */
	public DDCommentBean mCommentBean;
	public boolean isCheck;
	public String model_id;// 产品模型Id

	public String getId() {
		return id;
	}

	public DDCommodityInfo() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public DDSku getSku() {
		return sku;
	}

	public void setSku(DDSku sku) {
		this.sku = sku;
	}

	public float getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(float unit_price) {
		this.unit_price = unit_price;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		// Only one step is remembered: 2 then setNumber(3) then setNumber(5) leaves old_number at
		// 3, so the original 2 cannot be restored.
		old_number = this.number;
		this.number = number;
	}

	public void resetNumber() {
		// A previous value of 0 or less counts as nothing recorded, so calling this before any
		// setNumber changes nothing; old_number itself is left as it is.
		if(old_number > 0){
			this.number = old_number;
		}
	}

	public float getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(float discount_price) {
		this.discount_price = discount_price;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public DDImage getImage_url() {
		return image_url;
	}

	public void setImage_url(DDImage image_url) {
		this.image_url = image_url;
	}

	public String getSkuProName() {
		if (sku != null) {
			return sku.properties_name;
		}
		// Empty string instead of null, so callers can show the result directly.
		return "";
	}

	public boolean is_virtual;// 是否是虚拟内容
	public int score;// 单价所需的积分
	@SerializedName(value = "scoreId", alternate = { "score_id" })
	public String scoreId;// 单价所需的具体积分
	@SerializedName(value = "scoreUnit", alternate = { "score_unit" })
	public String scoreUnit;// 单价所需的积分的单位
	public int stock;
	public String store; // 所属门店ID
	public boolean valid;// 商品是否可购买
	public Map<String, String> messages;// 错误提示信息
	
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DDCommodityInfo) {
			DDCommodityInfo info = (DDCommodityInfo) obj;
			// TextUtils.equals treats two nulls as equal, so two items with the same product and
			// both ids null compare equal.
			return TextUtils.equals(info.product, product) && TextUtils.equals(info.id, id);
		}
		return super.equals(obj);
	}

	public DDContentBean toDDContentBean() {
		// The content id is taken from product, not id, and the image is stored as a JSON string
		// under indexpic; the method returns null if building the JSON throws.
		JSONObject object = new JSONObject();
		try {
			object.put("id", product);
			object.put("indexpic", DDJsonUtils.toJson(image_url));
			object.put("title", subject);

			return new DDContentBean(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public DDComponentBean toDDComponentBean() {
		// The cast only picks which constructor overload receives the null style config.
		DDComponentBean bean = new DDComponentBean((DDNComponentStyleConfig) null);
		// May be set to null when toDDContentBean fails.
		bean.item = toDDContentBean();
		return bean;
	}

	public void initCommentBean() {
		// Keeps an existing bean and image list, so repeated calls only refresh content_id.
		if(mCommentBean == null) {
			mCommentBean = new DDCommentBean();
		}
		if(mCommentBean.img == null){
			mCommentBean.img = new ArrayList<DDImage>();
		}
		mCommentBean.content_id = id;
	}

	public String getModelId() {
		return model_id;
	}

	public void setModelId(String model_id) {
		this.model_id = model_id;
	}

	public static DDCommodityInfo convert(DDCommodityBean bean) {
		DDCommodityInfo info = null;
		if (bean != null) {
			info = new DDCommodityInfo();
			// The source bean's id becomes product, not id; sku, prices and other fields keep
			// their defaults, and a null source gives null.
			info.product = bean.id;
			// Assigned directly rather than through setNumber, so old_number stays 0 and
			// resetNumber does nothing on the new object.
			info.number = bean.num;
			info.store = bean.store;
		}
		return info;
	}
	
	public void setScoreUnit(DDOrderPreviewBean previewBean) {
		// A null preview leaves the current unit unchanged.
		if (previewBean != null) {
			scoreUnit = previewBean.scoreUnit;
		}
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
