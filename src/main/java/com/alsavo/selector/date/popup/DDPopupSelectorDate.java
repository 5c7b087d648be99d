/*
 * Builds a full-screen popup whose content is a vertical LinearLayout holding date-selector
 * components. The constructor first builds the style from the context's "type" argument, then
 * styles the root layout, then adds one view for each configured component. The root layout is the
 * one returned by onCreateContentView, so it must exist before initRootAttrs and initComponents
 * run.
 */
package com.alsavo.selector.date.popup;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.controller.DDViewController;
import com.alsavo.selector.date.cmp.style.DDStyleCmpSelectorDatePoint;
import com.alsavo.selector.date.cmp.style.DDStyleCmpSelectorDateRoll;
import com.alsavo.selector.date.popup.style.DDStylePopupSelectorDate;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDPopup;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择器弹框类
 * @see DDPopupSelectorDate#tempInitStyle(DDViewContext)
 */
public class DDPopupSelectorDate extends DDPopup {

    /**
     * Root of the popup content; components are stacked in it from the bottom up.
     */
    private LinearLayout mRootView;
    /**
     * Style whose components list drives initComponents; tempInitStyle sets it from the "type"
     * argument rather than from the style passed to the constructor.
     */
    private DDStylePopupSelectorDate mStylePopupSelectorDate;

    public DDPopupSelectorDate(DDViewContext viewContext, DDViewGroup parentView) {
        this(viewContext, parentView, null);
    }

    public DDPopupSelectorDate(DDViewContext viewContext, DDViewGroup parentView, DDStylePopupSelectorDate style) {
        super(viewContext, parentView, style);
        // Order matters: the style must exist before initComponents reads its components, and the
        // root attributes are set before any child is added.
        tempInitStyle(viewContext);
        initRootAttrs();
        initComponents();
    }

    /**
     * 根据 type 参数构建弹框样式
     * @param viewContext
     */
    private void tempInitStyle(DDViewContext viewContext) {
        String type = viewContext.getStringArgument("type");
        DDViewConfig header;
        // Any non-empty type containing "point" picks the point header, so "date_point" gives the
        // point view, while null, "" or "roll" fall back to the roll view.
        if(!TextUtils.isEmpty(type) && type.contains("point")) {
            header = new DDStyleCmpSelectorDatePoint();
            header.view = "cmp_selector_date_point";
        } else {
            header = new DDStyleCmpSelectorDateRoll();
            header.view = "cmp_selector_date_roll";
        }
        // The popup always ends up with exactly one component, the chosen header.
        List<DDViewConfig> styles = new ArrayList<>();
        styles.add(header);
        mStylePopupSelectorDate = new DDStylePopupSelectorDate();
        mStylePopupSelectorDate.components = new DDViewConfigList(styles);
    }

    private void initStyle(DDStylePopupSelectorDate style) {
        // 根据样式配置中设定的 style_id, 重新修改 Style
        String style_id = style.id;
        if(!TextUtils.isEmpty(style_id)) {
            mStylePopupSelectorDate = (DDStylePopupSelectorDate)
                    DDConfigController.getConfigFactory().getViewConfig(mContext, style_id);
        }
    }

    /**
     * 设置以RootView为基本View的属性
     */
    private void initRootAttrs() {
        // -1 for both sizes fills the parent in both directions, so the translucent backdrop
        // covers the whole window.
        DDViewUtils.setViewSize(mRootView, -1, -1);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setGravity(Gravity.BOTTOM);
        // The colour is ARGB, so the leading 0x66 alpha gives a semi-transparent grey behind the
        // selector.
        mRootView.setBackgroundColor(Color.parseColor("#66666666"));
    }

    /**
     * 初始化内部的组件
     */
    private void initComponents() {
        DDViewConfigList components = mStylePopupSelectorDate.components;
        if(components != null) {
            DDView component;
            for (DDViewConfig componentStyle : components) {
                component = DDViewController.getView(mViewContext, this, componentStyle);
                // A component config that yields no view is skipped instead of adding null to the
                // layout.
                if(component != null) {
                    mRootView.addView(component.getView());
                }
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mRootView = new LinearLayout(mContext);
        return mRootView;
    }

}
