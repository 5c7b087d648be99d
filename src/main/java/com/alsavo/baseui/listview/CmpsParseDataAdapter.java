/*
 * List adapter whose rows come from a DDPageCmpsParser rather than the inherited item list. The
 * parser gives the row count, builds each row's DDViewCmp and binds data to it. getView builds a
 * row once, keeps it in the view's tag and reuses it for recycled views. It then sets the row's
 * width to the list's width and asks the parser to fill it.
 */
package com.alsavo.baseui.listview;

import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/**
 * 加载解析组件的Adapter
 */

public class CmpsParseDataAdapter extends DataAdapter {

    private DDPageCmpsParser mParser;
    private DDViewContext mViewContext;
    private DDViewGroup mParent;

    public CmpsParseDataAdapter(DDPageCmpsParser parser, DDViewContext viewContext, DDViewGroup parent) {
        // No delegate is passed because getView here never uses one; the cast names the
        // one-argument constructor.
        super((ViewHolderDelegate) null);
        mParser = parser;
        mViewContext = viewContext;
        mParent = parent;
    }

    @Override
    public int getCount() {
        return mParser != null ? mParser.getItemCount() : 0;
    }

    public DDViewCmp getItemView(int position) {
        // Returns null unless the parser, view context and parent are all set.
        if (mParser != null && mViewContext != null && mParent != null)
            return (DDViewCmp) mParser.getViewHolder(mViewContext, mParent, position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DDViewCmp viewHolder = null;

        if (convertView == null) {
            try {
                viewHolder = getItemView(position);
                if (viewHolder == null) {
                    // A null row returns the null convertView; if building throws, the exception
                    // is printed and the same null comes back.
                    return convertView;
                } else {
                    convertView = viewHolder.holder;
                    convertView.setTag(viewHolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder = (DDViewCmp) convertView.getTag();
        }

        if (viewHolder != null && mParser != null) {
            // The row width is taken from the list view before data is bound.
            viewHolder.setWidth(parent.getWidth());
            mParser.setData(position, viewHolder);
        }

        return convertView;
    }
}
