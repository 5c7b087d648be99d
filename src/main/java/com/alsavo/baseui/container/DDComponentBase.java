package com.alsavo.baseui.container;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
     * This only delegates: the parent casts data to DDComponentBean and takes its item.
     */
    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
    }

    /**
     * setTitle and setImage do nothing at this level.
     */
    public void setTitle(String title) {
    }

    public void setImage(DDImage image) {
    }
}
