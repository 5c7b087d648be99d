/*
 * Shows one GoodsItemView per order item and reuses views between calls. setData first matches the
 * child count to the list size, parking removed views in a private cache and taking from it before
 * creating new ones, then binds each child to the item at its index.
 */
package com.alsavo.app.purchase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsavo.app.purchase.model.OrderModel;
import com.alsavo.base.log.DDLog;

import java.util.LinkedList;
import java.util.List;

public class GoodsListContainer extends LinearLayout {
    private static final String TAG = "GoodsListContainer";
    
    public GoodsListContainer(Context context) {
        super(context); 
    }
    
    public GoodsListContainer(Context context, AttributeSet attrs) {
        super(context, attrs); 
    }
    

    public void setData(List<OrderModel.ItemsBean> items) {
        int childCount = getChildCount();
        int length = items.size();
        
        // Extra children are removed from the end. With 5 children and 3 items, counter is 2, so
        // the views at index 4 and then 3 are cached and removed.
        if (childCount > length) {
            int counter = childCount - length;
            for (int i = 0; i < counter; i++) {
                GoodsItemView itemView = (GoodsItemView) getChildAt(childCount - i -1);
                // A cached view keeps its old data until setItemBean rebinds it.
                VIEW_CACHE.add(itemView);
                removeViewAt(childCount - i -1);
            }
        } else if (childCount < length) {
            int counter = length - childCount;
            for (int i = 0; i < counter; i++) {
                GoodsItemView itemView = generateGoodsItemView();
                addView(itemView);
            }
        }
        
        // The child count now equals items.size(), so every index is valid for items. Every child
        // is cast to GoodsItemView, so nothing else may be added.
        for (int i = 0; i < getChildCount(); i++) {
            GoodsItemView itemView = (GoodsItemView) getChildAt(i);
            itemView.setItemBean(items.get(i));
        }
    }
    
    //以下为了实现控件的复用
    private final LinkedList<GoodsItemView> VIEW_CACHE = new LinkedList<>();
    
    /**
     * The cache belongs to this container only. The most recently cached view is reused
     * first.
     */
    private GoodsItemView generateGoodsItemView() {
        GoodsItemView itemView = null;
        // The log calls only record whether a cached view was found.
        if (VIEW_CACHE.size() > 0) {
            DDLog.d(TAG, ">>>>>>>>>>>>>>>>>recycle hit");
            itemView = VIEW_CACHE.removeLast();
        } else {
            DDLog.d(TAG, ">>>>>>>>>>>>>>>>>recycle miss");
            itemView= new GoodsItemView(getContext());
        }
        return itemView;
    }
}
