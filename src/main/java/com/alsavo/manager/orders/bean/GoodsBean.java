/*
 * Holds one product line of an order: name, quantity, unit, discounted and total prices, refund
 * status, spec text, image and virtual and refund flags. Identity rests on id alone, so lists,
 * sets and maps treat two beans with the same id as one item even when their other fields differ.
 * The remaining members are plain accessors that read and write the fields without checks.
 */
package com.alsavo.manager.orders.bean;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;

/**
 * 商品/订单详情实体
 */
public class GoodsBean implements Serializable {
    /**
     * Sole identity key; equals and hashCode read only this field.
     */
    private String id;                // id
    private String subject;           // 商品名称
    private int number;               // 商品数量
    private float unit_price;         // 单价
    private String status;            // 退款状态
    private String skuProperty;       // 规格属性
    private float discount_price;     // 折后价
    private float total;              // 总价
    private String product;           // 商品
    private String model_id;

    private boolean is_virtual;       // 是否是虚拟订单
    private boolean can_refund;       // 是否可以退款
    private DDImage image_url;        // 商品主图


    //===========get=============
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if (obj != null && obj instanceof GoodsBean) {
            GoodsBean goodsBean = (GoodsBean) obj;
            flag = TextUtils.equals(this.id, goodsBean.getId());
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals treating null ids as equal, so the equals and
        // hashCode contract holds.
        return id == null ? 0 : id.hashCode();
    }

    public void setSkuProperty(String skuProperty) {
        this.skuProperty = skuProperty;
    }

    public String getSkuProperty() {
        return skuProperty;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Returns the image_url field; the getter name differs from the field, while the matching
     * setter is setImageUrl.
     */
    public DDImage getIndexImg() {
        return image_url;
    }

    public boolean isVirtual() {
        return is_virtual;
    }

    public boolean isCanRefund() {
        return can_refund;
    }

    public float getDiscountPrice() {
        return discount_price;
    }

    public float getUnitPrice() {
        return unit_price;
    }

    public float getTotal() {
        return total;
    }

    //============set==============
    public void setId(String id) {
        this.id = id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setImageUrl(DDImage imageUrl) {
        this.image_url = imageUrl;
    }

    public void setIsVirtual(boolean isVirtual) {
        this.is_virtual = isVirtual;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discount_price = discountPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unit_price = unitPrice;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
