/*
 * A group-row holder for the expandable page list. It shows a PreviewPageGroup's name and icon and
 * picks the toggle arrow from the group's expanded flag. ExpandListAdapter rebinds the row after
 * each expand or collapse, so the arrow follows the state.
 */
package com.alsavo.manager.preview.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.preview.R;
import com.alsavo.manager.preview.bean.PreviewPageGroup;

public class PageGroupHolder extends  BaseViewHolder{
    private ImageView groupToggle;
    private ImageView groupIcon;
    private TextView groupTitle;

    public PageGroupHolder(Context context){
        super(context);
        holder = DDApplication.getView(context, R.layout.pages_list_group);
        groupToggle = (ImageView) holder.findViewById(R.id.group_toggle);
        groupIcon = (ImageView) holder.findViewById(R.id.group_icon);
        groupTitle = (TextView) holder.findViewById(R.id.group_title);
    }

    @Override
    public void setData(int position, Object data) {
        // A null item returns early and leaves the row's old content in place.
        PreviewPageGroup group = (PreviewPageGroup) data;
        if(null==group) return;
        String title = group.getName();
        int icon = group.getIcon();
        // An empty or null name leaves the current title text unchanged.
        if(!TextUtils.isEmpty(title)){
            groupTitle.setText(title);
        }
        // The icon is set with no check, so getIcon must return a valid drawable resource id.
        groupIcon.setImageResource(icon);
        if(group.isExpand()){
            groupToggle.setImageResource(R.drawable.expandable_down);
        }else{
            groupToggle.setImageResource(R.drawable.expandable_close);
        }
    }
}
