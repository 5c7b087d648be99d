/*
 * A one-wheel picker created through its Builder. The Builder carries the context, the listener
 * and the title bar's texts and colour, and the constructor adds a single non-cyclic wheel.
 * setPicker fills the wheel, and submit reports the wheel's position as the first index with the
 * other two fixed at 0.
 */
package com.alsavo.baseui.widget.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.alsavo.baseui.widget.pickerview.lib.WheelView;

import java.util.List;

/**
 * Picks one entry of a list on a wheel.
 */
public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final WheelView wheel;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private OptionsPickerView(Builder b) {
        super(b.context, b.cancelText, b.submitText, b.titleBgColor);
        listener = b.listener;
        wheel = addWheel();
        wheel.setCyclic(false);
    }

    public void setPicker(List<?> options) {
        // Items are drawn by their string form; the wheel clamps its start position into the new
        // list.
        wheel.setItems(options);
    }

    public void setSelectOptions(int option1) {
        // The wheel clamps an out-of-range position to the first or last item.
        wheel.setCurrentItem(option1);
    }

    @Override
    protected void onSubmit() {
        // With an empty list, submit still closes the dialog, but the listener is not called.
        if (listener != null && wheel.getItemsCount() > 0) {
            listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, clickView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        /**
         * Defaults: these two texts and a light grey title bar; each setter returns the Builder
         * for chaining.
         */
        private String cancelText = "取消";
        private String submitText = "确定";
        private int titleBgColor = Color.parseColor("#f5f5f5");

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
