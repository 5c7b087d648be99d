/*
 * Tab item whose content is a single TextView created lazily. getContentView builds it on the
 * first call and returns the same view after that. initTextView then styles that view with the
 * bean's name, the given size, the optional style colour and single-line end ellipsis.
 * initTextView dereferences tv, so getContentView must have run before it is called.
 */
package com.alsavo.page.submodules.column.tab.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.page.submodules.column.tab.DDConfigTabLayout;

public class TextTabItem extends DDTabLayoutItem {

    private TextView tv;

    public TextTabItem(Context context, DDConfigTabLayout parent,
                       DDNavigatorBean navigator) {
        super(context, parent, navigator);
    }

    @Override
    protected View getContentView() {
        // Reusing the cached view keeps the view that initTextView styles the same one that was
        // returned as content.
        if (tv == null) {
            tv = new TextView(getContext());
        }
        return tv;
    }

    public void initTextView(int textSize) {
        if (bean != null) {
            tv.setText(bean.name);
        }

        tv.setTextSize(textSize);
        tv.setIncludeFontPadding(false);
        // A null textColor leaves the TextView's default colour in place.
        if (mStyle.textColor != null)
            tv.setTextColor(mStyle.textColor);

        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setLayoutParams(getTextTabLayoutParams());
    }

    private FrameLayout.LayoutParams getTextTabLayoutParams() {
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lps.gravity = mStyle.isCenterHorizontal ? Gravity.CENTER : Gravity.CENTER_VERTICAL;
        return lps;
    }

}
