/*
 * Serializable holder of a product id, SKU id, quantity and total price.
 */
package com.alsavo.baseui.extend.shopbutton.bean;

import java.io.Serializable;

public class DDProduct implements Serializable {

    public String productId;

    public String skuId;

    public int num;

    public double totalPrice;

}
