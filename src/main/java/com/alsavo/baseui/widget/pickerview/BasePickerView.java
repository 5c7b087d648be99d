/*
 * Builds a dialog held at the bottom of the screen: a coloured bar with cancel and submit text
 * buttons at its two ends, over a horizontal row for wheels. Subclasses call addWheel from their
 * constructors and implement onSubmit. Submit runs onSubmit and then closes, and cancel only
 * closes. Every dismissal is passed to the optional dismiss listener with this picker. show(View)
 * records the view that the select callbacks receive.
 */
package com.alsavo.baseui.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.widget.pickerview.lib.WheelView;
import com.alsavo.baseui.widget.pickerview.listener.OnDismissListener;

/**
 * A bottom sheet with a title bar (cancel, submit) over a row of wheels.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    /**
     * The row that addWheel fills; it exists before any subclass constructor body runs.
     */
    protected final LinearLayout wheels;
    private OnDismissListener onDismissListener;
    /** The view the picker was shown for; handed to the select callbacks. */
    protected View clickView;

    protected BasePickerView(Context context, String cancelText, String submitText, int titleBgColor) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        TextView cancel = button(cancelText);
        TextView submit = button(submitText);
        View space = new View(context);
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes all free width, pushing cancel to the left end
        // and submit to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheels = new LinearLayout(context);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context);
        // The title feature must be dropped before setContentView, or the dialog keeps its own
        // title area.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Bottom gravity and a full-width layout on the window make the sheet span the foot of
            // the screen, sized to its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on any dismissal of the dialog, whether from cancel, submit or another way
                // of closing it.
                if (onDismissListener != null) onDismissListener.onDismiss(BasePickerView.this);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSubmit reads the wheels while the dialog is still open; dismiss follows.
                onSubmit();
                dismiss();
            }
        });
    }

    private TextView button(String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(Color.parseColor("#057dff"));
        b.setTextSize(16);
        // 12 dp of padding, converted to pixels with the display density.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    /** Adds a wheel that takes an equal share of the row. */
    protected WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        // Zero width with weight 1 splits the row equally among all added wheels.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The submit button: hand the chosen values on. */
    protected abstract void onSubmit();

    public BasePickerView setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void show(View v) {
        // clickView stays set until the next show(View); plain show() reuses the last one.
        clickView = v;
        show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
