/*
 * Builds a floating bar of child views in leading, center and trailing rows, wholly from the style
 * config given at construction. initStyle picks one of four layouts by the style number and fills
 * the injected fields. It has DDViewController build each configured child into its row, then sets
 * the bar's margins and padding and adds the base-class margins on the three sides the style uses.
 * getMargins then reports none of its own.
 */
package com.alsavo.app.view.cmp.floating.buttonbar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.app.view.cmp.floating.bottombar.R;
import com.alsavo.app.view.cmp.floating.buttonbar.style.DDConfigCmpFloatButtonBar;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/**
 * 悬浮按钮条
 */
public class DDViewCmpFloatButtonBar extends DDViewCmp {
    @InjectByName
    private View view_button_bar;
    @InjectByName
    private LinearLayout view_leading;
    @InjectByName
    private LinearLayout view_center;
    @InjectByName
    private LinearLayout view_trailing;
    /**
     * Layouts indexed by the style number; initStyle falls back to index 0 for a style outside
     * 0–3.
     */
    private int[] layoutIds = {R.layout.dd_view_cmp_float_buttonbar_1,
            R.layout.dd_view_cmp_float_buttonbar_2,
            R.layout.dd_view_cmp_float_buttonbar_3,
            R.layout.dd_view_cmp_float_buttonbar_4};

    protected DDConfigCmpFloatButtonBar mStyleConfig;

    /**
     * mStyleConfig must be set before initStyle, which reads it; a null config skips all setup.
     */
    public DDViewCmpFloatButtonBar(DDViewContext context, DDViewGroup parent, DDConfigCmpFloatButtonBar styleConfig) {
        super(context, parent, styleConfig);
        mStyleConfig = styleConfig;
        initStyle();

    }

    @Override
    public void setData(int position, Object data) {
    }

    private void initStyle() {
        if (mStyleConfig != null) {
            int index = 0;
            if (mStyleConfig.style >= 0
                    && mStyleConfig.style < layoutIds.length) {
                index = mStyleConfig.style;
            }
            setContentView(layoutIds[index]);
            // Injection must follow setContentView so the @InjectByName fields are found in the
            // inflated view, and must precede initButtons and the params code, which use them.
            Injection.init(this, getView());
            initButtons(mStyleConfig.leading, view_leading);
            initButtons(mStyleConfig.center, view_center);
            initButtons(mStyleConfig.trailing, view_trailing);
            // The bar's parent must be a FrameLayout in every layout; the params object is changed
            // in place.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view_button_bar.getLayoutParams();
            if (mStyleConfig.getMargin() != null) {
                lp.leftMargin = mStyleConfig.getMargin().getLeft();
                lp.topMargin = mStyleConfig.getMargin().getTop();
                lp.rightMargin = mStyleConfig.getMargin().getRight();
                lp.bottomMargin = mStyleConfig.getMargin().getBottom();
            }
            if (mStyleConfig.getPadding() != null) {
                view_button_bar.setPadding(mStyleConfig.getPadding().getLeft(),
                        mStyleConfig.getPadding().getTop(), mStyleConfig.getPadding().getRight(), mStyleConfig.getPadding().getBottom());
            }
            // super is needed because this class's own getMargins returns DDMargins.EMPTY.
            DDMargins pMargin = super.getMargins();
            if (pMargin != null) {
                // The switch reads the raw style, so an out-of-range style gets the first layout
                // but no parent margins. Each style skips one side: 0 right, 1 bottom, 2 left, 3
                // top. Example: style 0 with config left 8 and parent left 4 ends with leftMargin
                // 12.
                switch (mStyleConfig.style) {
                    case 0: {
                        lp.leftMargin += pMargin.getLeft();
                        lp.topMargin += pMargin.getTop();
                        lp.bottomMargin += pMargin.getBottom();
                    }
                    break;
                    case 1: {
                        lp.topMargin += pMargin.getTop();
                        lp.leftMargin += pMargin.getLeft();
                        lp.rightMargin += pMargin.getRight();
                    }
                    break;
                    case 2: {
                        lp.rightMargin += pMargin.getRight();
                        lp.topMargin += pMargin.getTop();
                        lp.bottomMargin += pMargin.getBottom();
                    }
                    break;
                    case 3: {
                        lp.bottomMargin += pMargin.getBottom();
                        lp.leftMargin += pMargin.getLeft();
                        lp.rightMargin += pMargin.getRight();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Clears the row first so no views stay from an earlier call; a null or empty list leaves it
     * empty, and configs that yield no view are skipped.
     */
    private void initButtons(DDViewConfigList configs,
                             LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        if (configs == null || configs.isEmpty()) {
            return;
        }
        for (int i = 0; i < configs.size(); i++) {
            DDView view = DDViewController.getView(mViewContext, this,
                    configs.get(i));
            if (view != null) {
                linearLayout.addView(view.getView());
            }
        }

    }

    /**
     * initStyle has already folded the base margins into the bar's own layout params.
     */
    @Override
    public DDMargins getMargins() {
        return DDMargins.EMPTY;
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder holder) {
        // do nothing
        return null;
    }

}
