/*
 * Tree list adapter for content nodes with no selection state. Each row shows an expand icon for
 * non-leaf nodes and the node name, and tapping a non-leaf node's title area reports that node and
 * its position to the title listener.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.ContentNodeBean;

import java.util.List;

/**
 * 栏目列表页
 */

public class ContentNodeListAdapter extends TreeListViewAdapter {
    private OnTreeNodeClickListener onTitleClickListener;

    /**
     * Row layout is fixed in getConvertView; the layoutId argument only reaches
     * TreeListViewAdapter.
     */
    public ContentNodeListAdapter(
            Context context, ListView listview, List<ContentNodeBean> data, int layoutId) {
        super(context, listview, data, layoutId);
    }

    public void setOnTitleClickListener(
            OnTreeNodeClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    @Override
    public View getConvertView(final ContentNodeBean node, final int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
    	// Recycled rows reuse their ViewHolder, so the icon, text and title listener are set again
    	// on each bind.
    	if (convertView == null) {
    		holder = new ViewHolder();
    		convertView = inflater.inflate(R.layout.public_content_list_tree_item, parent, false);
    		holder.titleLayout = convertView.findViewById(R.id.public_content_item_title_ll);
    		holder.ivIcon = (ImageView) convertView.findViewById(R.id.public_content_item_iv);
    		holder.tvName = (TextView) convertView.findViewById(R.id.public_content_item_tv);
    		convertView.setTag(holder);
    	}else {
    		holder = (ViewHolder) convertView.getTag();
    	}
		// Leaves hide the icon; expanded nodes show upper and collapsed ones show lower.
		if (node.isLeaf()) {
			holder.ivIcon.setVisibility(View.GONE);
		} else {
			if (node.isExpand()) {
				holder.ivIcon.setVisibility(View.VISIBLE);
				holder.ivIcon.setImageResource(R.drawable.upper);
			} else {
				holder.ivIcon.setVisibility(View.VISIBLE);
				holder.ivIcon.setImageResource(R.drawable.lower);
			}
		}
		holder.tvName.setText(node.getName());
    	// Only non-leaf nodes respond to title taps; leaves clear the listener left over from a
    	// recycled row.
    	if (!node.isLeaf()) {
			holder.titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onTitleClickListener != null) {
						onTitleClickListener.setOnClick(node, position);
					}
				}
			});
		} else {
			holder.titleLayout.setOnClickListener(null);
			holder.titleLayout.setClickable(false);
		}
        return convertView;
    }
    
    /**
     * Cached child views for one row, kept in the row's tag.
     */
    class ViewHolder {
		
		private View titleLayout;
		private ImageView ivIcon;
		private TextView tvName;
	}

}
