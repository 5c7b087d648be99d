/*
 * Builds one tab of the tab bar inside a FrameLayout root. The layout inside depends on the
 * style's icon type: text only, icon only, or icon with text, and any other type falls back to the
 * text layout. Text colours are ColorStateLists, so the selected state the tab bar sets switches
 * the title and summary between the normal and selected colours. setData then fills in the title,
 * summary or icon from the navigator bean, according to the same icon type.
 */
package com.alsavo.page.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.page.tabbar.style.DDConfigTabItem;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

public class TabItem extends DDView {

    private DDConfigTabItem mStyle;
    @InjectByName
    private ImageView iv_icon;
    @InjectByName
    private TextView tv_title;
    @InjectByName
    private TextView tv_summary;
    @InjectByName
    private View divider;

    private FrameLayout rootView;
    private LinearLayout ll_rootView;
    private DDNavigatorBean mNavigatorBean;

    public TabItem(DDViewContext context, DDViewGroup parent, DDConfigTabItem mStyle) {
        super(context, parent, mStyle);
        // mStyle is assigned before init because init reads it on every path.
        this.mStyle = mStyle;
        init();
    }

    @Override
    protected View onCreateView(Context context) {
        rootView = new FrameLayout(context);
        return rootView;
    }

    private void init() {
        // With no style, the root frame stays empty and has no background.
        if (mStyle == null) return;
        int type = mStyle.iconType;
        int selectedType = mStyle.iconTabedType;
        switch (type) {
            case 0:
                //仅文字
                ll_rootView = (LinearLayout) DDUIApplication.getView(mContext, R.layout.tab_item_style_1);
                Injection.init(this, ll_rootView);

                //文字,初始化
                initText(type);
                break;
            case 1:
                //仅图标
                ll_rootView = (LinearLayout) DDUIApplication.getView(mContext, R.layout.tab_item_style_2);
                Injection.init(this, ll_rootView);

                //图标,初始化
                initIcon();
                break;
            case 2:
                ll_rootView = (LinearLayout) DDUIApplication.getView(mContext, R.layout.tab_item_style_3);
                Injection.init(this, ll_rootView);
                initText(type);
                initIcon();
                break;
            default:
                ll_rootView = (LinearLayout) DDUIApplication.getView(mContext, R.layout.tab_item_style_1);
                Injection.init(this, ll_rootView);
                initText(type);
                break;
        }
        // When iconTabedType is 1, the root gets a background built from the normal and tabbed
        // drawables; otherwise it is transparent.
        if (selectedType == 1) {
            Drawable bg_sel = DDBackgroundUtil.getBackgroundDrawable(mStyle.iconNorBg,mStyle.iconTabedBg);
            rootView.setBackground(bg_sel);
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        // init adds the inflated layout to rootView, the frame that onCreateView creates.
        rootView.addView(ll_rootView);
    }

    private void initText(int type) {
        if (mStyle != null) {
            //设置字号,颜色
            tv_title.setTextSize(mStyle.textSize);
            tv_title.setTextColor(getTextColorStateList(mStyle.textNorBg.getColor(), mStyle.textSelBg.getColor()));
        }
        //仅文字时设置摘要
        if (type == 0) {
            if (mStyle != null) {
                // The summary is drawn 2 units smaller than the title; for example, a textSize of
                // 14 gives 12.
                tv_summary.setTextSize(mStyle.textSize - 2);
                tv_summary.setTextColor(getTextColorStateList(mStyle.textNorBg.getColor(), mStyle.textSelBg.getColor()));
            }
        }
    }

    private void initIcon() {
        LinearLayout.LayoutParams mLps = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
        if (mStyle != null) {
            // The icon is square, with its width and height both set to the style's icon size.
            mLps.width = mLps.height = mStyle.getIconSize();
        }
        mLps.gravity = Gravity.CENTER;
        iv_icon.setLayoutParams(mLps);
    }

    public void setData(DDNavigatorBean bean) {
        mNavigatorBean = bean;
        // Any icon type other than 0, 1 and 2 sets no content, so the text layout chosen by init
        // stays unfilled.
        switch (mStyle.iconType) {
            case 0:
                //仅文字
                setSummary(bean);
                setTitle(bean);
                break;
            case 1:
                //仅图标
                DDImageLoader.loadImageDrawableList(mContext, bean.icon, bean.selectedIcon, iv_icon);
                break;
            case 2:
                //图标+文字
                setTitle(bean);
                DDImageLoader.loadImageDrawableList(mContext, bean.icon, bean.selectedIcon, iv_icon);
                break;
            default:
                break;
        }
    }

    private void setTitle(DDNavigatorBean bean) {
        // A missing or empty name hides the title entirely instead of leaving blank space.
        if (bean == null || TextUtils.isEmpty(bean.name)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            //设置文字
            tv_title.setText(bean.name);
        }
    }

    private void setSummary(DDNavigatorBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.summary)) {
            tv_summary.setVisibility(View.GONE);
            // The divider is hidden together with an empty summary; when a summary is present, the
            // divider's visibility is left unchanged.
            divider.setVisibility(View.GONE);
        } else {
            tv_summary.setVisibility(View.VISIBLE);
            //设置文字
            tv_summary.setText(bean.summary);
        }
    }

    public DDNavigatorBean getNavigatorBean(){
        return mNavigatorBean;
    }
    /**
     * 按下或选中时显示指定颜色的背景
     *
     * @param color
     * @return
     */
    private StateListDrawable getStateColorBg(int color) {
        StateListDrawable drawable = null;
        try {
            StateListDrawable stateDrawable = new StateListDrawable();
            ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
            ColorDrawable selBgColorDrawable = new ColorDrawable(color);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed},
                    selBgColorDrawable);// 设置被选中
            stateDrawable.addState(new int[]{android.R.attr.state_selected},
                    selBgColorDrawable);// 设置被选中
            stateDrawable.addState(new int[]{}, transparent);// 设定其他情况
            drawable = stateDrawable;
        } catch (Exception e) {
        }
        return drawable;
    }

    /**
     * 动态设置字体颜色
     */
    private ColorStateList getTextColorStateList(int colorDef, int colorSel) {
        ColorStateList colorStateList = null;
        try {
            // The first state that matches wins, so the empty state set must come last as the
            // default. A pressed or selected tab gets colorSel, and any other tab gets colorDef.
            int[][] states = new int[3][];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{android.R.attr.state_selected};
            states[2] = new int[]{};
            int[] colors = new int[]{colorSel, colorSel, colorDef};
            colorStateList = new ColorStateList(states, colors);
        } catch (Exception e) {
        }

        return colorStateList;
    }


}
