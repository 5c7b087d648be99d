package com.alsavo.baseui.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.baseui.extend.DDExtendUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

/**
 * 功能：ItemHeader的过渡页
 */
public class DDComponentBase extends DDComponentLayout {
    @InjectByName
    public FrameLayout item_corner_layout;//cornerDrawable在item节点下的地方
    @InjectByName
    protected LinearLayout extend_parent;//item的头或尾
    @InjectByName
    private RelativeLayout extend_layout;// 内容页应显示扩展字段的地方
    private ArrayList<Object> mExtendFieldViewList;

    public DDComponentBase(DDViewContext viewContext, DDViewGroup parentView,
                           DDViewConfig viewConfig) {
        super(viewContext, parentView, viewConfig);
    }

    /**
     * The parent casts data to DDComponentBean and takes its item; the extend fields then show
     * that item's values.
     */
    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        DDExtendUtils.setExtendLayoutData(mViewContext, mExtendFieldViewList, cmpCfg, position, mContentBean, true);
    }

    @Override
    public void setContentCmpViewAndData(int position, Object data) {
        super.setContentCmpViewAndData(position, data);
        DDExtendUtils.setExtendLayoutData(mViewContext, mExtendFieldViewList, cmpCfg, position, mContentBean, true);
    }

    /**
     * Builds the item's extend fields. Those placed on the picture (corner marks) go into
     * item_corner_layout, sized picWidth x picHeight, or into extend_layout; the others go as rows
     * into extend_parent. fatherWidth is the width the fields share.
     */
    public void initCornerViews(int picWidth, int picHeight, int fatherWidth, int fatherHeight) {
        if (item_corner_layout != null && picWidth > 0 && picHeight > 0) {
            ViewGroup.LayoutParams lp = item_corner_layout.getLayoutParams();
            if (lp != null) {
                lp.width = picWidth;
                lp.height = picHeight;
                item_corner_layout.setLayoutParams(lp);
            }
        }
        mExtendFieldViewList = new ArrayList<Object>();
        ViewGroup father = item_corner_layout != null ? item_corner_layout : extend_layout;
        DDExtendUtils.initExtendViews(mViewContext, mParent, fatherWidth, getVisiablityInThisComponent(), extend_parent,
                null, null, father, cmpCfg, mExtendFieldViewList);
    }

    /**
     * Visibility of an extend field without value in this component: GONE unless a subclass
     * keeps the space (INVISIBLE).
     */
    public int getVisiablityInThisComponent() {
        return View.GONE;
    }

    /**
     * setTitle and setImage do nothing at this level.
     */
    public void setTitle(String title) {
    }

    public void setImage(DDImage image) {
    }
}
