/*
 * Holds the shared state of a floating view. The three-argument constructor stores the context and
 * style config and inflates a layout into holder through DDUIApplication.getView. The remaining
 * public fields are left for subclasses or callers to fill in.
 */
package com.alsavo.baseui.component.v2.cmpfloatview;

import android.content.Context;
import android.view.View;

import com.alsavo.base.lifecycle.DDLifecycleListener;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.commons.v3.style.DDStyleConfig;

/**
 * 浮动 view 的基类，持有由布局创建的 holder，生命周期回调默认为空实现。
 */
public class DDComponentFloatBase implements DDLifecycleListener {
    public DDStyleConfig mConfig;
    public View holder;
    public int mGravity = 0;
    public int uiPaddingBttom = 0;
    public int mFloatViewHeight = 0;
    public int layoutId;

    /**
     * Leaves holder, mConfig and mContext null, and every int field at 0.
     */
    public DDComponentFloatBase() {

    }

    public Context mContext;

    /**
     * layoutId is only used to inflate holder; the public layoutId field is not assigned here.
     */
    public DDComponentFloatBase(Context context, DDStyleConfig config, int layoutId) {
        mConfig = config;
        mContext = context;
        holder = DDUIApplication.getView(context, layoutId);
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }

}
