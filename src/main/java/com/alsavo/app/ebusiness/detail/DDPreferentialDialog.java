/*
 * Builds a title-plus-list dialog entirely in code and pins it to the bottom of the screen at full
 * width. Subclasses set the list's adapter and read the items stored by adapterData.
 */
package com.alsavo.app.ebusiness.detail;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom dialog that lists one kind of preferential (coupons, promotions, cash back): a title over a list (rv)
 * of items.
 */
public abstract class DDPreferentialDialog extends Dialog {
    /**
     * items stays null until adapterData is called; subclass adapters must allow for that.
     */
    protected Context mContext;
    protected RecyclerView rv;
    protected List<? extends Object> items;
    private TextView mTitleView;

    public DDPreferentialDialog(Context context) {
        super(context);
        mContext = context;
        // Android requires requestWindowFeature before setContentView; the window title is removed
        // and the title is shown in mTitleView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        // Twelve dp in pixels: at density 2.0 this gives 24.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(padding, padding, padding, padding);
        root.addView(mTitleView);
        rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        root.addView(rv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // getWindow can be null, so the bottom gravity and full-width layout are applied only when
        // a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Both setTitle overloads write into mTitleView, since the window has no title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
    }

    /** Shows these items (the subclass' adapter reads them). */
    public void adapterData(List<? extends Object> items) {
        // The list is kept by reference and no redraw happens here; subclasses notify their own
        // adapter.
        this.items = items;
    }
}
