/*
 * Abstract factory that builds a sub-container of type T from an options bean, an id and two
 * heights.
 */
package com.alsavo.baseui.container;

import com.alsavo.commons.bean.DDOptionsBean;

@Deprecated
public abstract class DDContainerAdapter<T extends DDSubContainerBase> {
    public abstract T getContainer(DDOptionsBean bean, int id, int listInitHeight, int mainPagerHeight);
}
