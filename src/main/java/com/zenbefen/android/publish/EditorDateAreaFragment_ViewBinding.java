/*
 * ButterKnife view binding for EditorDateAreaFragment. The constructor looks up the two date rows
 * and the two date TextViews in the inflated source view and stores them in the fragment's fields.
 * It also attaches debounced click listeners to both rows that forward to the fragment's onClick.
 * findRequiredView throws when an id is missing, with a message naming the field. unbind nulls
 * those fields, removes the listeners and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class EditorDateAreaFragment_ViewBinding<T extends EditorDateAreaFragment> implements Unbinder {
    protected T target;

    /**
     * The row views are kept so that unbind can remove their click listeners.
     */
    private View view2131691431;

    private View view2131691433;

    @UiThread
    public EditorDateAreaFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.date_start_layout, "field 'dateStartLayout' and method 'onClick'");
        target.dateStartLayout = Utils.castView(view, R.id.date_start_layout, "field 'dateStartLayout'", LinearLayout.class);
        view2131691431 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.date_end_layout, "field 'dateEndLayout' and method 'onClick'");
        target.dateEndLayout = Utils.castView(view, R.id.date_end_layout, "field 'dateEndLayout'", LinearLayout.class);
        view2131691433 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvDateStart = Utils.findRequiredViewAsType(source, R.id.date_start, "field 'tvDateStart'", TextView.class);
        target.tvDateEnd = Utils.findRequiredViewAsType(source, R.id.date_end, "field 'tvDateEnd'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dateStartLayout = null;
        target.dateEndLayout = null;
        target.tvDateStart = null;
        target.tvDateEnd = null;

        view2131691431.setOnClickListener(null);
        view2131691431 = null;
        view2131691433.setOnClickListener(null);
        view2131691433 = null;

        this.target = null;
    }
}
