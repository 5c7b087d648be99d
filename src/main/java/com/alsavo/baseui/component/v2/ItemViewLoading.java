/*
 * Shows a loading row that switches between a progress group and a hint text, chosen by the bound
 * component bean's id.
 */
package com.alsavo.baseui.component.v2;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDComponentLayout;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * 加载组件
 */
public class ItemViewLoading extends DDComponentLayout {

    @InjectByName
    private LinearLayout loading_more;
    @InjectByName
    private TextView tv_hint;

    public ItemViewLoading(DDViewContext viewContext, DDViewGroup root, DDViewConfig viewConfig) {
        super(viewContext, root, viewConfig);
        if (holder == null) {
            setContentView(R.layout.dd_holder_loading_more);
            Injection.init2(this, holder);
        }
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        // A null or empty id returns early and leaves the row as it was last shown.
        if (TextUtils.isEmpty(mComponentBean.id)) {
            return;
        }

        // "fail" and "more" both show the hint, each with its own string, and hide the progress
        // group; any other id shows progress instead. INVISIBLE keeps the row height the same in
        // every state.
        if (mComponentBean.id.equals("fail")) {
            tv_hint.setVisibility(View.VISIBLE);
            loading_more.setVisibility(View.INVISIBLE);
            tv_hint.setText(getString(R.string.alsavo_string_487));
        } else if (mComponentBean.id.equals("more")) {
            tv_hint.setVisibility(View.VISIBLE);
            loading_more.setVisibility(View.INVISIBLE);
            tv_hint.setText(getString(R.string.alsavo_string_604));
        } else {
            loading_more.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.INVISIBLE);
        }
    }
}
