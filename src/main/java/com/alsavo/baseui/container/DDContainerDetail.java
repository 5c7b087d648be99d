/*
 * Builds, in code, a scrolling column with a larger title text over a body text, and fills it from
 * one DDContentBean. getContentView creates the views and then starts loadComponentData.
 * adapterData binds the bean's title and content whenever data arrives, preferring a bean passed
 * in the extras when the data is local.
 */
package com.alsavo.baseui.container;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavo.commons.v2.bean.DDContentBean;

/**
 * detail容器 ("detail_container"): shows one content item of the module, its title over its text.
 */
@Deprecated
public class DDContainerDetail extends DDContainerDetailBase {

    protected TextView titleView, bodyView;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        ScrollView scroll = new ScrollView(mContext);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 12dp of padding, converted with the screen density.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        titleView = new TextView(mContext);
        // The size is in sp, the TextView default unit.
        titleView.setTextSize(20);
        bodyView = new TextView(mContext);
        layout.addView(titleView);
        layout.addView(bodyView);
        scroll.addView(layout);
        // Loading starts only after both text views exist, so adapterData has somewhere to put the
        // data.
        loadComponentData();
        return scroll;
    }

    /**
     * With extras the content bean handed in under "__contentbean__" is shown; otherwise the loaded
     * one.
     */
    @Override
    protected void adapterData(boolean isLocal) {
        if (isLocal && extra != null && extra.get("__contentbean__") instanceof DDContentBean) {
            contentBean = (DDContentBean) extra.get("__contentbean__");
        }
        // The call is skipped when there is no content yet or the views have not been built.
        if (contentBean == null || titleView == null) {
            return;
        }
        titleView.setText(contentBean.getTitle());
        bodyView.setText(contentBean.getContent());
    }
}
