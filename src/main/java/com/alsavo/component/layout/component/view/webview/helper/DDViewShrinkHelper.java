/*
 * Wraps a view in a vertical layout with a footer toggle button that switches the view between a
 * fixed collapse height and wrap content. The calls must run in order: constructor,
 * inflateShrinkButton, create, because create adds the footer and wires the toggle that
 * inflateShrinkButton sets up. A checked toggle means expanded and unchecked means collapsed, and
 * both the initial state and the listener keep the drawable in line with that.
 */
package com.alsavo.component.layout.component.view.webview.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.baseui.widget.DDToggleButton;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.example.ddcustomlayoutcomponent.R;

/**
 * @Title: DDViewShrinkHelper
 * @Package: com.alsavo.component.layout.component.view.webview.helper
 * @Description: 收缩帮助类
 */
public class DDViewShrinkHelper {
    private Context context;
    private DDToggleButton mToggleButton;
    private View child;
    private int collapse_height;
    private boolean collapsed;
    private DDImageColor btn_bg;
    private View foot;
    private DDItemRootView layout_2;

    /**
     * Stores the settings and takes the context from the child, so the child must already have
     * one.
     */
    public DDViewShrinkHelper(View child, int collapse_height, boolean collapsed, DDImageColor btn_bg) {
        this.collapse_height = collapse_height;
        this.collapsed = collapsed;
        this.btn_bg = btn_bg;
        this.child = child;
        context = child.getContext();
    }

    public DDViewShrinkHelper inflateShrinkButton() {
        foot = DDUIApplication.getView(context, R.layout.cmp_collapse_footer);
        mToggleButton = (DDToggleButton) foot.findViewById(R.id.toggle_button);
        // The initial checked state and drawable must match the listener below: collapsed starts
        // unchecked with the spread drawable, expanded starts checked with the packup drawable.
        if (collapsed) {
            mToggleButton.setBackgroundResource(R.drawable.dd_toggle_spread);
        } else {
            mToggleButton.setChecked(true);
            mToggleButton.setBackgroundResource(R.drawable.dd_toggle_packup);
        }
        foot.setBackground(DDBackgroundUtil.getBackgroundDrawableSingle(btn_bg, null, null, 0.0F));

        return this;
    }

    public LinearLayout create() {
        layout_2 = new DDItemRootView(context);
        layout_2.setOrientation(LinearLayout.VERTICAL);
        // The child starts at collapse_height when collapsed, and at wrap content otherwise.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, collapsed ? collapse_height : ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_2.addView(child, lp);
        // For a web view, a layout request is made once the page finishes loading, so a
        // wrap-content height is measured again against the loaded content.
        if (child instanceof WebView) {
            ((WebView) child).setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    child.requestLayout();
                }
            });
        }

        layout_2.addView(foot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A click anywhere on the wrapper flips the toggle, which runs the same listener as
        // tapping the button.
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mToggleButton.toggle();
            }
        });
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Index 0 is the wrapped child, because it is added before the footer.
                View toggleView = layout_2.getChildAt(0);
                if (toggleView != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toggleView.getLayoutParams();
                    if (isChecked) {//展开
                        mToggleButton.setBackgroundResource(R.drawable.dd_toggle_packup);
                        if (layoutParams != null) {
                            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        }
                    } else {//收缩
                        mToggleButton.setBackgroundResource(R.drawable.dd_toggle_spread);
                        if (layoutParams != null) {
                            layoutParams.height = collapse_height;
                        }
                    }
                    // Changing layoutParams.height takes effect only after a new layout pass,
                    // which this call requests.
                    toggleView.requestLayout();
                }
            }
        });
        return layout_2;
    }
}
