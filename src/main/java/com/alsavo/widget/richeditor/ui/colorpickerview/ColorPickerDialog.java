/*
 * onCreate builds a four-column grid with one square swatch per entry of COLORS, in array order,
 * so the twelve colours fill three rows. A tap gives the listener the swatch's colour, if a
 * listener is set, and dismisses the dialog either way. The listener is read at tap time, so it
 * may be set before or after show.
 */
package com.alsavo.widget.richeditor.ui.colorpickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * Offers a grid of text colours; a tap reports the colour and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * The order here is the on-screen order, left to right, then top to bottom.
     */
    static final int[] COLORS = {Color.BLACK, Color.DKGRAY, Color.GRAY, Color.RED, 0xffff9800,
            Color.YELLOW, Color.GREEN, 0xff009688, Color.BLUE, 0xff3f51b5, Color.MAGENTA, 0xff795548};

    private OnColorSelectListener mListener;

    public ColorPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        // Each swatch is 48dp, e.g. 144px at density 3, with an eighth of that (18px) as margin on
        // every side.
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        // The colour is final so each click listener keeps its own colour.
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onColorSelect(color);
                    }
                    dismiss();
                }
            });
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        mListener = listener;
    }

    public interface OnColorSelectListener {
        void onColorSelect(int color);
    }
}
