/*
 * Base page entry with a name; plain pages answer false to isGroup, and groups override it.
 */
package com.alsavo.manager.preview.bean;

import java.io.Serializable;

public class BasePageBean implements Serializable {
    protected String name;

    public String getName() {
        return name;
    }

    public boolean isGroup() {
        return false;
    }
}
