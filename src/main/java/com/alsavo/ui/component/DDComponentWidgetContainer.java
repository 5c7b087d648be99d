/*
 * Abstract base for widget containers that inflates the same root layout as a single widget,
 * places the subclass's view inside wrv_widget_root and applies padding, margin and background
 * from the config. It also sizes an extra layout for card add-on views to match the root, and
 * keeps child widgets in a map keyed by id. Data arrives as a component bean whose item is stored
 * and passed to the abstract setData(DDContentBean).
 */
package com.alsavo.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.log.MLog;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.component.R;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDWidgetRootView;

import java.util.HashMap;

public abstract class DDComponentWidgetContainer extends DDViewGroup {
    protected ViewGroup mRootView; //整体rootView
    protected DDWidgetRootView wrv_widget_root; //负责布局Padding，Margin及内容矩形的ViewGroup
    /**
     * Sized to match the root layout in initExtendLayout.
     */
    protected ViewGroup rl_widget_extend;   //负责卡片附加View的写入
    protected DDComponentWidgetContainer parent;
    /**
     * Filled through addChildWidget, and a later child with the same id replaces the earlier one.
     */
    protected HashMap<String, DDView> mChildMap;
    protected DDContentBean mDDContentBean;
    protected DDComponentStyleConfigWidget mStyleConfig; //style config


    public DDComponentWidgetContainer(DDViewContext context, DDViewGroup group, DDViewConfig config) {
        super(context, group, config);
        mStyleConfig = (DDComponentStyleConfigWidget) config;
        mChildMap = new HashMap<>();
        // The map is created before setViewStyle, so the subclass's getViewHolder can already
        // register children through addChildWidget.
        setViewStyle(mStyleConfig);
    }

    @Override
    protected View onCreateView(Context context) {
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dd_component_widget_root, null, false);
        return mRootView;
    }

    /**
     * 设置样式
     *
     * @param style
     */
    private void setViewStyle(DDComponentStyleConfigWidget style) {
        View holder = getViewHolder(style);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(layoutParams);
        wrv_widget_root = (DDWidgetRootView) mRootView.findViewById(R.id.wrv_widget_root);
        rl_widget_extend = (ViewGroup) mRootView.findViewById(R.id.rl_widget_extend);
        wrv_widget_root.removeAllViews();
        // Unlike the single widget, the holder's size is not copied here, so the root keeps
        // WRAP_CONTENT on both axes.
        wrv_widget_root.addView(holder);
        initLayoutPadding();
        initLayoutMargin();
        initLayoutBackground();
        // This runs after the root got WRAP_CONTENT params, so the extend layout also ends up as
        // WRAP_CONTENT on both axes.
        initExtendLayout();
        if (!TextUtils.isEmpty(style.uri)) {
            //这里将点击事件设置为空，当点击事件触发时，事件就不继续上传
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            mRootView.setOnClickListener(null);
        }
    }

    /**
     * 初始化附加View布局
     */
    public void initExtendLayout() {
        // A later call copies the root's current width and height again; it relies on both views
        // already having layout params.
        ViewGroup.LayoutParams extendLayoutParams = rl_widget_extend.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        extendLayoutParams.width = layoutParams.width;
        extendLayoutParams.height = layoutParams.height;
        rl_widget_extend.setLayoutParams(extendLayoutParams);
        rl_widget_extend.requestLayout();
    }

    private void initLayoutPadding() {
        DDMargins padding = mStyleConfig.getPadding();
        if (padding != null) {
            wrv_widget_root.setPadding(padding);
        } else {
            MLog.logW(getClass().getSimpleName() + ":styleConfig.padding is null!!!");
        }
    }

    private void initLayoutMargin() {
        DDMargins margin = mStyleConfig.getMargin();
        if (margin != null) {
            wrv_widget_root.setMargin(margin);
        } else {
            MLog.logW(getClass().getSimpleName() + ":styleConfig.margin is null!!!");
        }
    }

    private void initLayoutBackground() {
        wrv_widget_root.setBackground(mStyleConfig.getBackground());
    }

    /**
     * 给卡片组件容器注入数据
     *
     * @param component
     */
    public void setData(DDComponentBean component) {
        // The item is stored before the subclass setData overload is called; the component must
        // not be null.
        mDDContentBean = component.item;
        setData(mDDContentBean);
    }

    /**
     * 给卡片组件容器注入数据
     *
     * @param contentBean
     */
    public abstract void setData(DDContentBean contentBean);

    /**
     * 子类要实现的样式设置抽象方法
     *
     * @param style
     */
    protected abstract View getViewHolder(DDComponentStyleConfigWidget style);

    protected void addChildWidget(DDView child, String id) {
        if (child != null) {
            // A null child is ignored, while a non-null child with a null or empty id throws a
            // RuntimeException.
            if (TextUtils.isEmpty(id)) {
                throw new RuntimeException("widget id can't be null!");
            }
            mChildMap.put(id, child);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        mRootView.setOnClickListener(listener);
    }

    /**
     * Returns the live map, so changes made by callers affect this container.
     */
    public HashMap<String, DDView> getChildMap() {
        return mChildMap;
    }
}
