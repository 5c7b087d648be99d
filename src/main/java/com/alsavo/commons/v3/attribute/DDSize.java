/*
 * A plain width and height pair, visible only within its package, with no methods of its own.
 */
package com.alsavo.commons.v3.attribute;

public class DDSize extends DDAttribute {
    int width;
    int height;
}
