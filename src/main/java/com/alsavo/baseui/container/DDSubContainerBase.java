/*
 * Base for sub-containers: keeps the activity, module, list style and component config passed at
 * construction and exposes a FrameLayout as its view.
 */
package com.alsavo.baseui.container;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.config.DDComponentConfig;

@Deprecated
public class DDSubContainerBase {


    /**
     * 当前的第几页
     */
    protected int page = 1;
    /**
     * context
     */
    protected Activity mContext;
    /**
     * 模块对象
     */
    protected DDModule module;
    /**
     * 样式
     */
    protected DDListConfig listConfig;
    /**
     * 组件模型
     */
    protected DDComponentConfig componentConfig;

    protected FrameLayout root;

    public DDSubContainerBase(Activity context, DDModule module, DDListConfig listConfig, DDComponentConfig componentConfig) {
        this.mContext = context;
        this.module = module;
        this.listConfig = listConfig;
        this.componentConfig = componentConfig;
        // The root is created empty here and getView returns it as is.
        root = new FrameLayout(context);
    }

    public View getView() {
        return root;
    }

    /**
     * True when there is no activity or it is finishing, for example after finish() has been
     * called.
     */
    protected boolean activityIsNULL() {
        return !(mContext != null && !mContext.isFinishing());
    }

    protected String getContainerType() {
        return "";
    }

}
