/*
 * Abstract base for widgets: onCreateView inflates the root layout, and the constructor casts the
 * config and runs setViewStyle. setViewStyle asks the subclass for its view, puts it as the only
 * child of wrv_widget_root, copies its size and applies padding, margin and background. A
 * non-empty uri gives the root a click listener that does nothing, and an empty uri clears the
 * listener. The widget also receives component actions, where "close" finishes the hosting
 * Activity, and it can resolve drawable resource ids from file names.
 */
package com.alsavo.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.log.MLog;
import com.alsavo.callback.WidgetEvent;
import com.alsavo.commons.interfaces.IComponentEventReceiver;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.component.R;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDWidgetRootView;

import java.util.Map;

/**
 * Widget父类
 */
public abstract class DDComponentWidget extends DDView implements IComponentEventReceiver {
    protected ViewGroup rootView; //整体rootView
    protected DDWidgetRootView wrv_widget_root; //负责布局padding，margin的ViewGroup
    /**
     * Set only through setId and returned by getId.
     */
    protected String id_2;

    protected DDComponentStyleConfigWidget styleConfig; //style config

    /**
     * Stored by setEvent for subclasses to use.
     */
    protected WidgetEvent event;

    public DDComponentWidget(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
        super(context, parent, config);
        styleConfig = (DDComponentStyleConfigWidget) config;
        // This runs inside the superclass constructor chain, before the subclass's field
        // initializers and constructor body, so the subclass's getViewHolder cannot rely on its
        // own fields. rootView must already exist here, and it is only assigned in onCreateView.
        setViewStyle(styleConfig);
    }

    @Override
    protected View onCreateView(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dd_component_widget_root, null, false);
        return rootView;
    }

    /**
     * 设置样式
     *
     * @param style
     */
    private void setViewStyle(DDComponentStyleConfigWidget style) {
        View holder = getViewHolder(style);
        // WRAP_CONTENT is the default size, which requestLayoutRootView replaces when the holder
        // has layout params.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);
        wrv_widget_root = (DDWidgetRootView) rootView.findViewById(R.id.wrv_widget_root);
        // Clearing the root first leaves the holder as its only child.
        wrv_widget_root.removeAllViews();
        wrv_widget_root.addView(holder);
        requestLayoutRootView(holder);
        initLayoutPadding();
        initLayoutMargin();
        initLayoutBackground();
        if (!TextUtils.isEmpty(style.uri)) {
            //这里将点击事件设置为空，当点击事件触发时，事件就不继续上传
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            rootView.setOnClickListener(null);
        }
    }

    /**
     * 请求刷新父布局
     *
     * @param holder
     */
    private void requestLayoutRootView(View holder) {
        // Copies the holder's width and height onto both rootView and wrv_widget_root, and does
        // nothing if the holder has no layout params.
        ViewGroup.LayoutParams holderParams = holder.getLayoutParams();
        if (holderParams != null) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            ViewGroup.LayoutParams root_root_LP = wrv_widget_root.getLayoutParams();
            layoutParams.width = holderParams.width;
            root_root_LP.width = holderParams.width;
            layoutParams.height = holderParams.height;
            root_root_LP.height = holderParams.height;
            rootView.requestLayout();
            wrv_widget_root.requestLayout();
        }
    }

    /**
     * 设置范围内边距
     */
    private void initLayoutPadding() {
        DDMargins padding = styleConfig.getPadding();
        if (padding != null) {
            // Unlike the item base, the padding object is not recycled after it is applied.
            wrv_widget_root.setPadding(padding);
            return;
        }
        MLog.logW(getClass().getSimpleName() + ":styleConfig.padding is null!!!");
    }

    /**
     * 设置范围外边距
     */
    private void initLayoutMargin() {
        DDMargins margin = styleConfig.getMargin();
        if (margin != null) {
            wrv_widget_root.setMargin(margin);
            return;
        }
        MLog.logW(getClass().getSimpleName() + ":styleConfig.margin is null!!!");
    }

    private void initLayoutBackground() {
        wrv_widget_root.setBackground(styleConfig.getBackground());
    }

    /**
     * 子类要实现的样式设置抽象方法
     *
     * @param style
     */
    protected abstract View getViewHolder(DDComponentStyleConfigWidget style);

    public void reset() {
    }

    public void setData(DDComponentBean component) {
    }

    public void setEvent(WidgetEvent event) {
        this.event = event;
    }

    public String getId() {
        return id_2;
    }

    public void setId(String id) {
        this.id_2 = id;
    }

    @Override
    public void onActionReceiver(String action, Map<String, Object> params, Object value) {
        // Only "close" is handled; any other action and the params and value are ignored.
        if ("close".equals(action)) {
            onUriActionClose();
        }
    }

    private void onUriActionClose() {
        // Finishes only when the context is an Activity that is not already finishing.
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        if (!((Activity) mContext).isFinishing()) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Strips everything from the last dot, e.g. "icon_bg.png" becomes "icon_bg" and "a.b.png"
     * becomes "a.b". It looks in drawable first, then mipmap, and returns 0 when neither has the
     * name.
     */
    public int getDrawableResId(String name) {
        if (name.contains(".")) {
            int end_index = name.lastIndexOf("."); // 取得字符.
            name = name.substring(0, end_index);
        }

        Resources res = mContext.getResources();
        String packageName = mContext.getPackageName();
        int identifier = res.getIdentifier(name, "drawable", packageName);
        if (identifier == 0) {
            identifier = res.getIdentifier(name, "mipmap", packageName);
        }
        return identifier;
    }

    public void setClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }

    public void setClickable(boolean clickable) {
        rootView.setClickable(clickable);
    }

    /**
     * 判断 Activity 是否 Destroy
     *
     * @return true if Activity be destroy
     */
    protected boolean isActivityFinishing() {
        // Returns false when mActivity is null.
        if (mActivity != null && mActivity.isFinishing()) {
            return true;
        }
        return false;
    }
}
