package com.alsavo.baseui.filter;

import android.view.View;

import com.alsavo.commons.bean.DDFilterBean;

/**
 * 列表筛选主内容点击回调
 */
public interface IOnCmpFilterClickListener {
    /**
     * @param view             点击的View
     * @param currentFilterBean 当前View所代表的实体类
     */
    void onCmpFilterClicked(View view, DDFilterBean currentFilterBean);
}
