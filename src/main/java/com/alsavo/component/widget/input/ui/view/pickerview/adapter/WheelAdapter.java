package com.alsavo.component.widget.input.ui.view.pickerview.adapter;

/**
 * 使用此Adapter，你可以传任意的数据（实体类数据）给Wheel view
 */

public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * Gets the index of the given item.
     *
     * @param t the item
     * @return the item index
     */
    int indexOf(T t);

}
