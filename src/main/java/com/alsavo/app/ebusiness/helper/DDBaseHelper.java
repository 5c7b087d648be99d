package com.alsavo.app.ebusiness.helper;

/**
 * A part of a screen's logic (e.g. the settlement bar) that sets itself up in init(): initFirst, initView,
 * initData, initListener, initOther.
 */
public abstract class DDBaseHelper {

    public void init() {
        initFirst();
        initView();
        initData();
        initListener();
        initOther();
    }

    protected abstract void initFirst();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
