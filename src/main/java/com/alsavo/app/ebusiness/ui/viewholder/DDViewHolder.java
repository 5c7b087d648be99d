package com.alsavo.app.ebusiness.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.alsavo.baseui.context.DDUIApplication;

/**
 * A part of a screen that inflates its own layout (setContentView(), or a given container) and builds it in
 * init(): initFirst, initView, initData, initListener, initOther.
 */
public abstract class DDViewHolder {
    private Context mContext;
    private View mContentView;

    public DDViewHolder(Context context) {
        mContext = context;
    }

    /** Uses the given view instead of a layout. */
    protected void setContentView(View contentView) {
        mContentView = contentView;
    }

    public void init() {
        if (mContentView == null && setContentView() != 0) {
            mContentView = DDUIApplication.getView(mContext, setContentView());
        }
        initFirst();
        initView();
        initData();
        initListener();
        initOther();
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    public View getView() {
        return mContentView;
    }

    /** @return the layout of this part, 0 = none (see setContentView(View)) */
    protected abstract int setContentView();

    protected abstract void initFirst();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
