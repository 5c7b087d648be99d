/*
 * Read-only pair of income and available amounts; with no setters or constructor, both stay 0
 * unless filled by reflection or deserialization.
 */
package com.alsavo.manager.orders.bean;

import java.io.Serializable;

public class Finances implements Serializable {
    private float income;
    private float available;

    public float getIncome() {
        return income;
    }

    public float getAvailable() {
        return available;
    }
}
