/*
 * Binds rows of a search list that mixes section headers and page entries. The constructor
 * inflates the row and reads four colors once, so binding does no resource lookups; setData picks
 * the header or entry style from the page's id.
 */
package com.alsavo.manager.preview.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.preview.R;

public class PageSearchHolder extends BaseViewHolder {
    private TextView itemTitle;
    private ImageView iconEnter;
    private int itemGroupBg;
    private int itemGroupColor;
    private int itemListBg;
    private int itemListColor;

    public PageSearchHolder(final Context context) {
        super(context);
        holder = DDApplication.getView(context, R.layout.search_item_list);
        itemTitle = (TextView) holder.findViewById(R.id.item_title);
        iconEnter = (ImageView) holder.findViewById(R.id.icon_enter);
        //init colors
        itemGroupBg = context.getResources().getColor(R.color.list_group_bg);
        itemGroupColor = context.getResources().getColor(R.color.list_group_title);
        itemListBg = context.getResources().getColor(R.color.list_item_bg);
        itemListColor = context.getResources().getColor(R.color.list_item_title);
    }

    @Override
    public void setData(int position, Object data) {
        // data must be a PreviewPageConfig with a non-null id, since getId().equals is called on
        // it.
        PreviewPageConfig bean = (PreviewPageConfig) data;
        itemTitle.setText(bean.getName());
        // An id of "title" marks a section header: group colors, 14sp text and no enter arrow; any
        // other id gets entry colors, 16sp text and a visible arrow.
        if (bean.getId().equals("title")) {
            // Both branches set all four properties, so a recycled row never keeps the other
            // style.
            holder.setBackgroundColor(itemGroupBg);
            itemTitle.setTextColor(itemGroupColor);
            itemTitle.setTextSize(14);
            iconEnter.setVisibility(View.GONE);
        } else {
            holder.setBackgroundColor(itemListBg);
            itemTitle.setTextColor(itemListColor);
            itemTitle.setTextSize(16);
            iconEnter.setVisibility(View.VISIBLE);
        }
    }
}
