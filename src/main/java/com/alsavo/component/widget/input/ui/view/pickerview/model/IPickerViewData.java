/*
 * Lets any data type supply the text a picker shows for it.
 */
package com.alsavo.component.widget.input.ui.view.pickerview.model;

public interface IPickerViewData {
    /**
     * 返回选择器中显示的文字
     */
    String getPickerViewText();
}
