/*
 * A row holder for search results. It shows a PreviewPageConfig's name and styles the row as a
 * section heading or as an entry, based on the config's id. The four colors are read once in the
 * constructor, so each bind only applies stored values.
 */
package com.alsavo.manager.preview.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.preview.R;
import com.alsavo.manager.preview.common.PreviewPageConfig;

public class PageSearchHolder extends  BaseViewHolder{
    private TextView itemTitle;
    private ImageView iconEnter;
    private int itemGroupBg;
    private int itemListBg;
    private int itemGroupColor;
    private int itemListColor;

    public PageSearchHolder(Context context){
        super(context);
        holder = DDApplication.getView(context, R.layout.search_item_list);
        itemTitle = (TextView) holder.findViewById(R.id.item_title);
        iconEnter = (ImageView) holder.findViewById(R.id.icon_enter);
        itemGroupBg = context.getResources().getColor(R.color.list_group_bg);
        itemGroupColor = context.getResources().getColor(R.color.list_group_title);
        itemListBg = context.getResources().getColor(R.color.list_item_bg);
        itemListColor = context.getResources().getColor(R.color.list_item_title);
    }

    @Override
    public void setData(int position, Object data) {
        PreviewPageConfig config = (PreviewPageConfig) data;
        itemTitle.setText(config.getName());
        // An id equal to "title" marks a heading: group colors, 14sp text and no enter icon. Any
        // other id gets item colors, 16sp text and a visible icon. getId() must not return null,
        // because equals is called on it.
        if(config.getId().equals("title")){
            holder.setBackgroundColor(itemGroupBg);
            itemTitle.setTextColor(itemGroupColor);
            itemTitle.setTextSize(14);
            iconEnter.setVisibility(View.GONE);
        }else{
            holder.setBackgroundColor(itemListBg);
            itemTitle.setTextColor(itemListColor);
            itemTitle.setTextSize(16);
            iconEnter.setVisibility(View.VISIBLE);
        }
    }
}
