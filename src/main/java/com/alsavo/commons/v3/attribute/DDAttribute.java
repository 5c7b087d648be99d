/*
 * Base for attribute types: serializable, cloneable and recyclable, with recycle doing nothing
 * here.
 */
package com.alsavo.commons.v3.attribute;

import com.alsavo.commons.recycle.Recyclable;

import java.io.Serializable;

public class DDAttribute implements Serializable, Cloneable, Recyclable {

    @Override
    public void recycle() {

    }
}
