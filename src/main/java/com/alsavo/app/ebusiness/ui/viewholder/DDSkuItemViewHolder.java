/*
 * Builds one SKU type's block in code: a vertical root holding the type name, then a horizontal
 * row filled with every value view the DDSkuAdapter makes. The constructor sets the root view
 * before calling init(), so initView finds it and the zero layout id is never inflated. The holder
 * listens to its own adapter's clicks. On a click it calls the adapter's setCancelSelect, marks
 * the tapped view and passes the click on to the outer listener.
 */
package com.alsavo.app.ebusiness.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.adapter.DDSkuAdapter;
import com.alsavo.app.ebusiness.callback.DDSkuClickListener;
import com.alsavo.commons.v2.bean.DDSkuBean;

/**
 * One SKU type of the SKU dialog: its name, then its values (DDSkuAdapter) in a row. Choosing a value selects it
 * alone within the type and tells the listener.
 */
public class DDSkuItemViewHolder extends DDViewHolder implements DDSkuClickListener {
    private DDSkuBean.DDSkuTypesBean mTypesBean;
    private DDSkuAdapter mAdapter;
    private DDSkuClickListener mListener;
    private LinearLayout mValuesLayout;

    public DDSkuItemViewHolder(Context context, DDSkuBean.DDSkuTypesBean typesBean) {
        super(context);
        mTypesBean = typesBean;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The root must be set before init() runs. initView casts getContentView() to
        // LinearLayout, and that would be null here because setContentView() returns 0.
        setContentView(root);
        init();
    }

    public void setOnDDSkuCklickListener(DDSkuClickListener listener) {
        mListener = listener;
    }

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected void initView() {
        LinearLayout root = (LinearLayout) getContentView();
        // 8 dp converted with the screen density, e.g. 16 px at density 2.0. There is no bottom
        // padding.
        int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, 0);
        TextView title = new TextView(getContext());
        title.setText(mTypesBean.k);
        root.addView(title);
        mValuesLayout = new LinearLayout(getContext());
        mValuesLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mValuesLayout);
    }

    @Override
    protected void initData() {
        mAdapter = new DDSkuAdapter(mTypesBean);
        mAdapter.setOnDDSkuCklickListener(this);
        int count = mAdapter.getCount();
        // Each value view is made once, with no recycled view, and added directly. A horizontal
        // LinearLayout does not wrap, so all values sit on one line.
        for (int i = 0; i < count; i++) {
            mValuesLayout.addView(mAdapter.getView(i, null, mValuesLayout));
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void onClick(View v, DDSkuBean.DDSkuTypesBean.DDSkuValuesBean ddSkuValuesBean, boolean isChecked) {
        // The adapter's setCancelSelect is called before v is marked, so the state given to v is
        // set last.
        mAdapter.setCancelSelect();
        v.setSelected(isChecked);
        // The outer listener is optional; without one the selection still changes on screen.
        if (mListener != null) {
            mListener.onClick(v, ddSkuValuesBean, isChecked);
        }
    }
}
