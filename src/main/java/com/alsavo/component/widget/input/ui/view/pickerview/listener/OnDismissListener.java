package com.alsavo.component.widget.input.ui.view.pickerview.listener;

/**
 * interface callback the dismiss event
 */
public interface OnDismissListener {
    /**
     * The argument is an untyped Object, so implementations must cast it themselves.
     */
    void onDismiss(Object o);
}
