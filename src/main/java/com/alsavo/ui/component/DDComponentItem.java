/*
 * Abstract base for item components that wraps the view a subclass builds inside an inflated root
 * layout, which holds a root view and a divider. The final getViewHolder(DDStyleConfig) asks the
 * subclass for its view, adds it into crv_item_root and copies the child's size onto both wrapper
 * levels. setViewStyle then applies padding, margin, background and divider styling from the item
 * style config, but only once the holder and the wrapper views exist. A warning is logged when
 * padding, margin or the config is missing.
 */
package com.alsavo.ui.component;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.log.MLog;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfig;
import com.alsavo.commons.v3.style.DDStyleConfig;
import com.alsavo.component.R;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDComponentRootView;
import com.alsavo.widget.v3.DDDividerLayout;

/**
 * Item类的父类，封装了根布局和分割线布局的引入及样式设置
 */
public abstract class DDComponentItem extends DDComponent {
    protected DDComponentRootView crv_item_root;
    protected DDDividerLayout dl_item_divider;
    /**
     * The same object as the config passed to the constructor, kept under its item style type.
     */
    protected DDComponentStyleConfig styleConfig;

    public DDComponentItem(DDViewContext context, DDViewGroup parent, DDComponentStyleConfig config) {
        super(context, parent, config);
        styleConfig = config;
    }

    /**
     * Each styling step runs only if its view was found: padding, margin and background need the
     * root view, and the divider styling needs the divider layout.
     */
    protected void setViewStyle(DDComponentStyleConfig config) {
        super.setViewStyle(config);
        if (holder != null) {
            if (crv_item_root != null) {
                setLayoutPadding();
                setLayoutMargin();
                setLayoutBackground();
            }
            if (dl_item_divider != null) {
                initDivider();
            }
        }
    }

    /**
     * 用根布局和分割线布局包裹子类的视图
     */
    @Override
    protected final View getViewHolder(DDStyleConfig config) {
        // The subclass view is built first; the wrapper fields are assigned during this call, and
        // the cast requires the config to be a DDComponentStyleConfig.
        View child_holder = getViewHolder((DDComponentStyleConfig) config);
        ViewGroup holder_root = (ViewGroup) inflate(R.layout.dd_component_item_root);
        crv_item_root = (DDComponentRootView) holder_root.findViewById(R.id.crv_item_root);
        dl_item_divider = (DDDividerLayout) holder_root.findViewById(R.id.dl_item_divider);
        crv_item_root.addView(child_holder);
        requestLayoutRootView(child_holder, holder_root);
        return holder_root;
    }

    /**
     * Copies the child's size onto both wrappers, e.g. a child of MATCH_PARENT by 120 px makes
     * both wrappers MATCH_PARENT by 120 px. It is skipped when the child has no layout params, and
     * it relies on both wrappers already having params.
     */
    private void requestLayoutRootView(View child_holder, ViewGroup holder_root) {
        ViewGroup.LayoutParams child_LP = child_holder.getLayoutParams();
        if (child_LP != null) {
            ViewGroup.LayoutParams item_LP = holder_root.getLayoutParams();
            ViewGroup.LayoutParams root_LP = crv_item_root.getLayoutParams();
            item_LP.width = child_LP.width;
            root_LP.width = child_LP.width;
            item_LP.height = child_LP.height;
            root_LP.height = child_LP.height;
            holder_root.requestLayout();
            crv_item_root.requestLayout();
        }
    }

    private void setLayoutPadding() {
        if (styleConfig != null) {
            DDMargins item_padding = styleConfig.getItemPadding();
            if (item_padding != null) {
                crv_item_root.setPadding(item_padding);
                // The margins object is recycled right after it is applied, so it is not kept
                // here.
                item_padding.recycle();
                return;
            }
        }
        MLog.logW("组件没有设置padding。class:" + getClass().getSimpleName());
    }

    private void setLayoutMargin() {
        if (styleConfig != null) {
            DDMargins item_margin = styleConfig.getItemMargin();
            if (item_margin != null) {
                crv_item_root.setMargin(item_margin);
                item_margin.recycle();
                return;
            }
        }
        MLog.logW("组件没有设置margin。class:" + getClass().getSimpleName());
    }

    @SuppressLint("NewApi")
    private void setLayoutBackground() {
        if (styleConfig != null) {
            // The background is set even when getBackground returns null; a warning is logged only
            // when the config itself is null.
            crv_item_root.setBackground(styleConfig.getBackground());
            return;
        }
        MLog.logW("组件没有设置Background。class:" + getClass().getSimpleName());
    }

    /**
     * 子类要实现的样式设置抽象方法
     */
    protected abstract View getViewHolder(DDComponentStyleConfig config);

    private void initDivider() {
        if (styleConfig != null) {
            DDMargins dividerMargin = styleConfig.getDividerMargin();
            // The vertical divider margins are forced to 0 and only the horizontal ones are kept,
            // e.g. a top of 5 and a bottom of 3 both become 0.
            if (styleConfig.getDividerMargin() != null) {
                if (dividerMargin.getTop() > 0 || dividerMargin.getBottom() > 0) {
                    dividerMargin.setTop(0);
                    dividerMargin.setBottom(0);
                }
                dl_item_divider.setMargins(dividerMargin);
            }
            if (styleConfig.dividerColor != null) {
                dl_item_divider.setDividerBackgroundColor(styleConfig.dividerColor);
            }

            if (styleConfig.dividerDrawable != null) {
                int drawableResId = getDrawableResId(styleConfig.dividerDrawable.image);
                // A zero id means the named resource was not found, and the divider keeps its
                // current background.
                if (drawableResId != 0) {
                    dl_item_divider.setDividerBackground(drawableResId);
                }
            }
            // The divider spans the full width, and its height comes from the config.
            dl_item_divider.setSize(ViewGroup.LayoutParams.MATCH_PARENT, styleConfig.getDividerHeight());
        }
    }

}
