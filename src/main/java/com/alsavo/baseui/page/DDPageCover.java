package com.alsavo.baseui.page;

import android.view.ViewGroup;

import com.alsavo.baseui.viewholder.DDCoverViewHolder;
import com.alsavo.baseui.viewholder.DDUnLoginCoverViewHolder;
import com.alsavo.config.DDConfigPage;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

/**
 * A page that can lay a cover over itself: with enableUnLoginCover, a login prompt hides the
 * page while no member is logged in (checked again on every resume).
 */
public abstract class DDPageCover extends DDPage {
    private DDCoverViewHolder mCover;

    public DDPageCover(DDViewContext viewContext, DDViewGroup parent, DDConfigPage viewConfig) {
        super(viewContext, parent, viewConfig);
    }

    /** Called once the page view exists. */
    protected void enableUnLoginCover() {
        if (mCover != null || !(getView() instanceof ViewGroup)) return;
        mCover = new DDUnLoginCoverViewHolder(mContext);
        ((ViewGroup) getView()).addView(mCover.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCover.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCover != null) mCover.onResume();
    }

}
