/*
 * Shows a group item as a RecyclerView whose layout and dividers depend on the configured view
 * name. ListUI4 gives a grid with eachLineCount columns, while SideSlip and navigator3 give a
 * horizontal list. The constructor sets up the layout manager, then the adapter, then the divider.
 * setData later pushes the item model's data list into that same SimpleRecyclerAdapter and
 * refreshes it.
 */
package com.alsavo.component.recyclerview.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.recyclerview.R;
import com.alsavo.component.recyclerview.adapter.SimpleRecyclerAdapter;
import com.alsavo.component.recyclerview.itemdecoration.DividerGridItemDecoration;
import com.alsavo.component.recyclerview.itemdecoration.DividerLinearItemDecoration;
import com.alsavo.listui.base.DDBaseItemViewGroup;
import com.alsavo.view.DDViewGroup;

/**
 * Recyclerview的组件
 *
 */
public class DDComponentRecyclerview extends DDBaseItemViewGroup {
    /**
     * View names matched against mViewConfig.view; each one picks both a layout manager and a
     * divider style.
     */
    private static final String LISTUI4 = "ListUI4";
    private static final String SLIDESLIP = "SideSlip";
    private static final String NAVIGATOR3 = "navigator3";
    /**
     * Created once in the constructor and reused; setData only replaces its data list.
     */
    private SimpleRecyclerAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Used right after super returns in the constructor, so it must already be assigned by then.
     */
    @InjectByName
    private RecyclerView recyclerView;
    public DDComponentRecyclerview(DDViewContext context, DDViewGroup parent, DDComponentItemGroupStyle viewConfig) {
        super(context, parent, viewConfig);
        // 1.布局管理器
        recyclerView.setLayoutManager(createLayoutManager());
        //2.Recyclerview adapter
        mAdapter = new SimpleRecyclerAdapter(context, parent, viewConfig);

        //3.ItemDecoration
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        // The decoration is null for view names other than ListUI4, SideSlip and navigator3, so those views
        // get no divider.
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        //4.加载adapter
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 创建LayoutManger
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        // Stays null for any other view name, so the RecyclerView is given no layout manager.
        RecyclerView.LayoutManager layoutManager = null;
        switch (mViewConfig.view) {
            case LISTUI4:
                // eachLineCount is the span count, e.g. 4 places four items in each row.
                layoutManager = new GridLayoutManager(mContext, itemGroupStyle.eachLineCount);
                break;
            case SLIDESLIP:
            case NAVIGATOR3:
                layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                break;
        }
        return layoutManager;
    }

    /**
     * 创建ItemDecoration
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration = null;
        switch (mViewConfig.view) {
            case LISTUI4:
                itemDecoration = new DividerGridItemDecoration(mContext, getDecorationDrawable());
                break;
            case SLIDESLIP:
            case NAVIGATOR3:
                itemDecoration = new DividerLinearItemDecoration(mContext, LinearLayoutManager.HORIZONTAL, getDecorationDrawable());
                break;
        }
        return itemDecoration;
    }

    /**
     * Builds a solid rectangle in the divider colour, sized as a square from the divider height: a
     * height of 2 gives a 2 by 2 shape. A new drawable is made on each call, so the two create
     * methods never share one.
     */
    private Drawable getDecorationDrawable() {
        int color = itemGroupStyle.getDividerColor();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setSize(itemGroupStyle.getDividerHeight(), itemGroupStyle.getDividerHeight());
        return drawable;
    }

    /**
     * Runs after super.setData; when itemModel is non-null, its data list replaces the adapter's
     * and notifyDataSetChanged rebinds every row. A null itemModel leaves the adapter as it was.
     */
    @Override
    public void setData(int pos, Object dataObj) {
        super.setData(pos, dataObj);
        if (itemModel != null) {
            mAdapter.setDatas(itemModel.getDataList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int addLayout() {
        return R.layout.dd_viewgroup_recyclerview;
    }

}
