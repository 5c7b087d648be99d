/*
 * Holds an order of the purchase module, each field exposed by a plain getter with nothing
 * computed. No field carries @SerializedName, so for a name-based JSON mapper each field name must
 * equal its response key.
 */
package com.alsavo.app.purchase.model;

import com.alsavo.commons.bean.DDImage;

import java.util.List;

/**
 * An order of the purchase module, as the order endpoints answer it.
 */
public class OrderModel {
    private String order_no;
    private String status;
    private String subject;
    private String message;
    private String create_time;
    /**
     * Stored as read, as a float, with no rounding.
     */
    private float total;
    private int total_number;
    /**
     * Kept as received; nothing in this class counts it down.
     */
    private int seconds_rest_to_pay;
    private List<ItemsBean> items;

    public String getOrder_no() {
        return order_no;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getCreate_time() {
        return create_time;
    }

    public float getTotal() {
        return total;
    }

    public int getTotal_number() {
        return total_number;
    }

    public int getSeconds_rest_to_pay() {
        return seconds_rest_to_pay;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One line of the order. Nothing here multiplies unit_price by number, so a line total must be
     * computed by the caller.
     */
    public static class ItemsBean {
        private String subject;
        private float unit_price;
        private int number;
        private DDImage image_url;
        private SkuBean sku;

        public String getSubject() {
            return subject;
        }

        public float getUnit_price() {
            return unit_price;
        }

        public int getNumber() {
            return number;
        }

        public DDImage getImage_url() {
            return image_url;
        }

        public SkuBean getSku() {
            return sku;
        }

        /**
         * properties_name is the only SKU field kept, and it is read as one string.
         */
        public static class SkuBean {
            private String properties_name;

            public String getProperties_name() {
                return properties_name;
            }
        }
    }
}
