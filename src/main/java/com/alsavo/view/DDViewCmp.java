/*
 * Base for list item components: subclasses bind data through setData and attach content with
 * setContentView. That call stores the View in both holder and view and tags it with this
 * component, so the component can be found from the View. getView returns holder, which stays null
 * until setContentView runs, because onCreateView returns null. Width defaults to the screen
 * width, and a change of width calls initViewStyle.
 */
package com.alsavo.view;

import android.content.Context;
import android.view.View;

import com.alsavo.base.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.recyclerview.DividerStrategy;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;

public abstract class DDViewCmp extends DDViewGroup implements DividerStrategy {
    /**
     * {@link DDViewCmp}在其持有的sdk层视图上{@link android.view.View#setTag(int, Object)}的
     * 位置, 以便快速获取{@link DDViewCmp}.
     */
    public static final int TAG_KEY = R.id.view_holder_tag_key;
    @Deprecated
    public View holder;
    public int position;
    /**
     * Assigned after the super constructor returns, so it reads 0 during DDView's constructor,
     * including inside onCreateView.
     */
    public int width = DDScreenUtils.WIDTH;
    protected ViewHolder.OnItemClick itemClicker;

    public DDViewCmp(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
        super(viewContext, parent, viewConfig);

    }


    public abstract void setData(int position, Object data);

    /**
     * 对比oldData与newData是否需要更新使用
     * @return true : 该view需要更新
     */
    public boolean isNeedUpdate(Object newDDViewInnerBean, Object oldDDViewInnerBean) {
        // True when either bean is null, the classes differ or equals fails; two equal beans of
        // the same class give false.
        return newDDViewInnerBean == null || oldDDViewInnerBean == null || !newDDViewInnerBean.getClass().equals(oldDDViewInnerBean.getClass()) || !newDDViewInnerBean.equals(oldDDViewInnerBean);
    }

    public void setDiffData(Object newDDViewInnerBean) {

    }

    /**
     * Binds data that changed in place; binds it all by default.
     */
    public void updateData(int position, Object data) {
        setData(position, data);
    }

    /**
     * Binds only the part of data that the payload names; binds it all by default.
     */
    public void partUpdateData(int position, Object payload, Object data) {
        setData(position, data);
    }

    public int getCmpId() {
        return -1;
    }

    /**
     * item复用对比时使用的唯一key
     */
    public String getUniqueId() {
        return "";
    }

    public View getView() {
        return holder;
    }

    protected void setVisiable(int state) {
        // view is null until setContentView, and then the call does nothing.
        if (view != null) {
            view.setVisibility(state);
        }
    }

    protected boolean useSelfDivider() {
        return false;
    }

    @Override
    protected View onCreateView(Context context) {
        return null;
    }

    public void setContentView(int layoutId) {
        setContentView(DDApplication.getView(mContext, layoutId));
    }

    public void setContentView(View contentView) {
        // A null view is ignored and the previous content stays in place.
        if (contentView != null) {
            holder = contentView;
            view = contentView;
            view.setTag(TAG_KEY, this);
            view.setTag(VIEW_TAG, this);
        }
    }

    protected void initViewStyle() {

    }

    public void setWidth(int width) {
        // Non-positive widths are ignored; with width 1080, setWidth(1080) does nothing, while
        // setWidth(720) stores 720 and calls initViewStyle.
        if (width > 0) {
            boolean isChanged = this.width != width;
            this.width = width;
            if (isChanged) {
                initViewStyle();
            }
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setOnItemClick(ViewHolder.OnItemClick onItemClick) {
        this.itemClicker = onItemClick;
    }
}
