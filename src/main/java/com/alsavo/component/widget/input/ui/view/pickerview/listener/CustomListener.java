package com.alsavo.component.widget.input.ui.view.pickerview.listener;

import android.view.View;

/**
 * interface callback OptionPicker/TimePicker custom layout 
 */
public interface CustomListener {
    /**
     * Receives the picker's custom layout view so the caller can bind its own widgets.
     */
    void customLayout(View v);
}
