/*
 * Base for confirm-order view holders, which arranges them in a tree in which any holder can own
 * child holders. isDataVerify checks the holder's own data first, then each child recursively in
 * the order they were added, and stops at the first failure. dataFill recurses into children
 * before calling the holder's own executeVHDataFill. Subclasses supply only those two hooks.
 */
package com.alsavo.app.ebusiness.ui.viewholder.confirmorder;

import android.view.View;

import com.alsavo.app.ebusiness.adapter.DDBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算详情基础的ViewHoder ,统一  ,1.验证数据, 2.填写填充数据
 */
public abstract class DDCoBaseViewHolder extends DDBaseViewHolder {

    /**
     * Created lazily on the first add. While it is null the holder acts as a leaf in both
     * traversals.
     */
    protected List<DDCoBaseViewHolder> mInnerViewHolderList;

    public DDCoBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * @param ddCoBaseViewHolder 子 ViewHolder
     */
    protected void addChildCoViewHolder(DDCoBaseViewHolder ddCoBaseViewHolder) {
        if (mInnerViewHolderList == null) {
            mInnerViewHolderList = new ArrayList<>();
        }
        mInnerViewHolderList.add(ddCoBaseViewHolder);
    }

    /**
     * @return 验证数据
     */
    public boolean isDataVerify() {
        boolean isVerify = isVHDataVerify();
        // If the holder's own check fails, its children are not checked at all.
        if (!isVerify || mInnerViewHolderList == null) {
            return isVerify;
        }
        for (DDCoBaseViewHolder coBaseViewHolder : mInnerViewHolderList) {
            boolean dataVerify = coBaseViewHolder.isDataVerify();
            if (!dataVerify) {
                return false;
            }
        }
        return true;
    }

    public void dataFill() {
        if (mInnerViewHolderList != null) {
            for (DDCoBaseViewHolder coBaseViewHolder : mInnerViewHolderList) {
                // Children are filled first, so a parent's executeVHDataFill runs after its whole
                // subtree.
                coBaseViewHolder.dataFill();
            }
        }
        executeVHDataFill();
    }

    /**
     * 获取对应的View Holder  ,通过Class 分析
     */
    @SuppressWarnings("unchecked")
    protected <T extends DDCoBaseViewHolder> T getCacheCoViewHolder(Class<T> clazz) {
        T mCoViewHolder = null;

        // The loop does not break, so when several children match the class, the last one added is
        // returned. If none match, null is returned; subclasses also match through isInstance.
        for (DDCoBaseViewHolder coViewHolder : mInnerViewHolderList) {
            if (clazz.isInstance(coViewHolder)) {
                mCoViewHolder = (T) coViewHolder;
            }
        }

        return mCoViewHolder;
    }

    protected abstract void executeVHDataFill();

    protected abstract boolean isVHDataVerify();
}
