/*
 * Single method returning a combined top-view height as an int.
 */
package com.alsavo.baseui.interfaces;

public interface IFixedViewHeight {
    public int getAllFixedTopViewHeight();
}
