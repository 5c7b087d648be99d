/*
 * Base pull-to-refresh header view for lists. It keeps a state code and three heights and leaves
 * drawing, visible height, progress, the enable flag and the refresh time to subclasses through
 * empty hooks. The constructor sets both refresh heights from DDScreenUtils.toDip(55) before
 * calling initView.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.widget.LinearLayout;

import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.HashMap;

public class BaseXHeader extends LinearLayout {
    /**
     * State codes stored by setState; this class only stores the code and does nothing when it
     * changes.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STATE_STOP = 3;

    protected int mState = STATE_NORMAL;
    protected int defaultHeight = 0;
    protected int refreshHeight = 0;
    protected int refreshingHeight = 0;

    public BaseXHeader(Context context) {
        super(context);
        refreshHeight = DDScreenUtils.toDip(55);
        refreshingHeight = DDScreenUtils.toDip(55);
        // initView runs from the superclass constructor, after the heights are set but before a
        // subclass's own field initializers run, so an override must not rely on those fields.
        initView(context);
    }

    public void setState(int state) {
        mState = state;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public int getRefreshHeight() {
        return refreshHeight;
    }

    public void setRefreshHeight(int refreshHeight) {
        this.refreshHeight = refreshHeight;
    }

    public int getRefreshingHeight() {
        return refreshingHeight;
    }

    public void setRefreshingHeight(int refreshingHeight) {
        this.refreshingHeight = refreshingHeight;
    }

    protected void initView(Context context) {
    }
    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getVisiableHeight() {
        return 0;
    }

    public void setVisiableHeight(int height) {
    }

    public void setProgressParams(HashMap<String, Object> map) {
    }

    public void setRefreshEnable(boolean mEnablePullRefresh) {
    }

    public void setRefreshTime(String time) {
    }
}
