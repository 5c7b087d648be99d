/*
 * Holds one cart line: quantities, prices, stock and sku, plus a validity flag and messages.
 * setNumber records the replaced quantity so resetNumber can roll back one step, and equals
 * matches lines by product and id. toDDContentBean and toDDComponentBean turn the line into a
 * content bean with the product as id, the image, and the subject as title.
 */
package com.alsavo.baseui.extend.shopbutton.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDBaseBean;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DDCartCommodity extends DDBaseBean {

    public int buy_quota;
    public float discount_price;
    public String id;
    public int number;
    public String product;
    public DDCartSku sku;
    public int stock;
    public int old_number;
    public String subject;
    public float total;
    public float unit_price;
    public DDImage image_url;

    public boolean valid;
    public Map<String, String> messages;

    public String getId() {
        return id;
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

    public DDCartSku getSku() {
        return sku;
    }

    public void setSku(DDCartSku sku) {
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
        // Example: with number 2, setNumber(5) leaves old_number at 2, and resetNumber then sets
        // number back to 2. A second setNumber overwrites old_number, so only one step is kept.
        this.old_number = this.number;
        this.number = number;
    }

    public void resetNumber() {
        // Does nothing while old_number is 0, for example before any setNumber call or when the
        // replaced quantity was 0.
        if (old_number > 0) this.number = old_number;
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

    /**
     * Returns an empty string rather than null when the line has no sku.
     */
    public String getSkuProName() {
        if (sku != null) {
            return sku.properties_name;
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        // Two lines are equal when both product and id match as text, with null matching null.
        if (o != null && o instanceof DDCartCommodity) {
            DDCartCommodity other = (DDCartCommodity) o;
            return TextUtils.equals(other.product, this.product) &&
                    TextUtils.equals(other.id, this.id);
        } else {
            return super.equals(o);
        }
    }

    public DDContentBean toDDContentBean() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The id key gets the product, not this line's id, so the content bean points at the
            // product.
            jsonObject.put("id", product);
            jsonObject.put("indexpic", DDJsonUtils.toJson(image_url));
            jsonObject.put("title", subject);
            return new DDContentBean(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when building the JSON fails; toDDComponentBean then returns a component
        // whose item is null.
        return null;
    }

    public DDComponentBean toDDComponentBean() {
        DDComponentBean component = new DDComponentBean();
        component.item = toDDContentBean();
        return component;
    }
}
