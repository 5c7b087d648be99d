package com.alsavo.app.ebusiness.extend;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDOrderExtendField;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * One order extend field: an optional title line over the field's own view (getViewHolder). It gives back the
 * key, name and entered data of the field, and checks it.
 */
public abstract class DDOrderExtendFieldView {
    protected Context mContext;
    protected DDOrderExtendField field;
    protected LinearLayout rootView;
    protected TextView group_title_tv;
    protected FrameLayout content;

    public DDOrderExtendFieldView(Context context) {
        mContext = context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        int padding = DDScreenUtils.dpToPx(10);
        rootView.setPadding(padding, 0, padding, 0);
        group_title_tv = new TextView(context);
        group_title_tv.setVisibility(View.GONE);
        rootView.addView(group_title_tv);
        content = new FrameLayout(context);
        rootView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return rootView;
    }

    /** Builds the view of this field. */
    public void setViewStyle(DDOrderExtendField field) {
        this.field = field;
        initTitle();
        content.removeAllViews();
        View view = getViewHolder(field);
        if (view != null) {
            content.addView(view);
        }
    }

    /** The value filled in before (the order's), or null. */
    protected String getFieldValue() {
        return field != null ? field.getValue() : null;
    }

    /** By default the field's name stands on a title line above its view (a switch or a choice shows it nowhere else). */
    protected void initTitle() {
        group_title_tv.setVisibility(View.VISIBLE);
        group_title_tv.setText(field.getDisplayText());
    }

    protected abstract View getViewHolder(DDOrderExtendField field);

    protected abstract void initView();

    public abstract String getFieldKey();

    public abstract String getFieldName();

    public abstract Object getFieldData();

    public abstract boolean checkData();
}
