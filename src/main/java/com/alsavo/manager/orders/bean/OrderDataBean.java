/*
 * Models one order: number, raw status string, buyer, address, timestamps kept as strings, float
 * price figures and its product lines. Orders compare and hash by order number alone.
 * getShowStatus turns the raw status into a display title through the nested STATUS enum. The
 * goods helpers read, replace or count entries of the items list while tolerating a null list.
 */
package com.alsavo.manager.orders.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderDataBean implements Serializable {
    private String order_no;                      // 订单编号
    private String status;                        // 状态
    private String subject;                       // 摘要
    private int total_number;                     // 商品总数
    private String buyer_username;                // 买家名称
    private OrderAddress address;                 // 地址
    private String message;                       // 客户留言
    private String create_time;                   // 创建时间
    private String pay_time;                      // 付款时间
    private String delivery_time;                 // 发货时间
    private String success_time;                  // 确认完成时间
    private float origin_total;                   // 原始总价
    private float total;                          // 总价
    private float express_fee;                    // 运费
    /**
     * Product lines of this order; getGoodsList and setGoodsList hand over this list reference
     * directly, so changes made through either side are seen by both.
     */
    private List<GoodsBean> items;               // 订单商品

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if (obj != null && obj instanceof OrderDataBean) {
            OrderDataBean orderDataBean = (OrderDataBean) obj;
            flag = TextUtils.equals(this.order_no, orderDataBean.getOrderNO());
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // A null order number hashes to 0, consistent with equals.
        return order_no != null ? order_no.hashCode() : 0;
    }

    //=============get==============
    public String getOrderNO() {
        return order_no;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Maps status to a STATUS constant by comparing it with each tag in turn, then returns that
     * constant's title; e.g. "delivery" yields "已发货".
     */
    public String getShowStatus() {
        String showStatus;
        STATUS ordersStatus;

        // Null or empty status falls back to UNPAID, as does any string matching no tag below,
        // such as "refunding" or "all", so the result is never null.
        if (TextUtils.isEmpty(status)) {
            ordersStatus = STATUS.UNPAID;
        } else if (status.equals(STATUS.UNPAID.getTag())) {
            ordersStatus = STATUS.UNPAID;
        } else if (status.equals(STATUS.PAID.getTag())) {
            ordersStatus = STATUS.PAID;
        } else if (status.equals(STATUS.UNCONFIRMED.getTag())) {
            ordersStatus = STATUS.UNCONFIRMED;
        } else if (status.equals(STATUS.DELIVERY.getTag())) {
            ordersStatus = STATUS.DELIVERY;
        } else if (status.equals(STATUS.SUCCESS.getTag())) {
            ordersStatus = STATUS.SUCCESS;
        } else if (status.equals(STATUS.CLOSED.getTag())) {
            ordersStatus = STATUS.CLOSED;
        } else {
            ordersStatus = STATUS.UNPAID;
        }
        showStatus = ordersStatus.getTitle();
        return showStatus;
    }

    public String getSubject() {
        return subject;
    }

    public int getTotalNum() {
        return total_number;
    }

    public String getBuyerName() {
        return buyer_username;
    }

    public OrderAddress getAddress() {
        return address;
    }

    public String getMessage() {
        return message;
    }

    public String getCreateTime() {
        return create_time;
    }

    public String getPayTime() {
        return pay_time;
    }

    public String getDeliveryTime() {
        return delivery_time;
    }

    public String getSuccessTime() {
        return success_time;
    }

    public float getOriginTotal() {
        return origin_total;
    }

    public float getTotal() {
        return total;
    }

    public float getExpressFee() {
        return express_fee;
    }

    public List<GoodsBean> getGoodsList() {
        return items;
    }

    public GoodsBean getGoodsItem(int position) {
        // Returns null when items is null or position is not below the list size; otherwise
        // returns the stored element itself.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    public void setGoodsItem(int position, GoodsBean goodsBean) {
        // Replacement happens only when the list exists and position is below its size; otherwise
        // the call does nothing and reports nothing.
        if (items != null && position < items.size()) {
            items.set(position, goodsBean);
        }
    }

    public void setGoodsList(List<GoodsBean> items) {
        this.items = items;
    }

    public int getGoodsItemNum() {
        // A missing list counts as zero items.
        return items != null ? items.size() : 0;
    }

    //================set==============
    public void setOrderNO(String orderNO) {
        this.order_no = orderNO;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalNumber(int totalNumber) {
        this.total_number = totalNumber;
    }

    public void setBuyerName(String buyerName) {
        this.buyer_username = buyerName;
    }

    public void setAddress(OrderAddress address) {
        this.address = address;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreateTime(String createTime) {
        this.create_time = createTime;
    }

    public void setPayTime(String payTime) {
        this.pay_time = payTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.delivery_time = deliveryTime;
    }

    public void setSuccessTime(String successTime) {
        this.success_time = successTime;
    }

    public void setOriginTotal(float originTotal) {
        this.origin_total = originTotal;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setExpressFee(float expressFee) {
        this.express_fee = expressFee;
    }

    /**
     * Order states; each has a tag compared against the raw status string and a title shown to
     * users. ALL is never chosen by getShowStatus.
     */
    public enum STATUS {
        ALL("all", "全部"),                             // 全部
        UNPAID("unpaid", "未支付"),                     // unpaid - 未支付
        PAID("paid", "待发货"),                         // paid  - 已付款
        UNCONFIRMED("unconfirmed", "未确认"),           // 未确认
        DELIVERY("delivery", "已发货"),                 // 已发货
        SUCCESS("success", "交易成功"),                 // 交易成功
        CLOSED("closed", "交易关闭");                   // 交易关闭

        private String name;
        private String tag;

        /**
         * Arguments arrive as (tag, title), the reverse of the field declaration order, and name
         * holds the title that getTitle returns.
         */
        STATUS(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return name;
        }
    }
}
