/*
 * Tree list adapter for content nodes that also highlights one selected row. Tapping a non-leaf
 * node's title area reports to the title listener, and tapping anywhere on a row stores that
 * node's id, redraws the list and reports to the item-select listener.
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

public class ContentClassNodeListAdapter extends TreeListViewAdapter {
    /**
     * Id of the highlighted node. It starts as "", so no row is highlighted until the user taps
     * one.
     */
    private String currentSelectNodeId = "";
    private OnTreeNodeClickListener onTitleClickListener;
    // 列表项选中
    private OnTreeNodeClickListener onItemSelectListener;

    /**
     * The node list and layout id are handled by TreeListViewAdapter; rows here always inflate
     * public_content_list_tree_item.
     */
    public ContentClassNodeListAdapter(Context context, ListView listview,
            List<ContentNodeBean> data, int layoutId) {
        super(context, listview, data, layoutId);
    }

    public void setOnTitleClickListener(
            OnTreeNodeClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }
    
    public void setOnItemSelectListener(OnTreeNodeClickListener onItemSelectListener) {
		this.onItemSelectListener = onItemSelectListener;
	}

	@Override
    public View getConvertView(final ContentNodeBean node, final int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
    	// Recycled rows reuse their ViewHolder, so every view property and listener below must be
    	// set again for each position.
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
		// Leaves hide the expand icon; other nodes show upper when expanded and lower when
		// collapsed.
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

		// The background is set on every bind, so a recycled row never keeps the highlight of the
		// node it showed before.
		convertView.setBackgroundResource(currentSelectNodeId.equals(node
				.getId()) ? R.color.publish_nodes_selected : R.color.white);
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
			// Leaves clear the title listener so a recycled row does not keep the listener of the
			// branch node it showed before.
			holder.titleLayout.setOnClickListener(null);
			holder.titleLayout.setClickable(false);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is stored first and the whole list redrawn, so the old highlight is gone
				// before the listener runs.
				currentSelectNodeId = node.getId();
				notifyDataSetChanged();
				if (onItemSelectListener != null) {
					onItemSelectListener.setOnClick(node, position);
				}
			}
		});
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
