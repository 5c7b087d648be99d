/*
 * Renders one node in a content-node chooser list. Each row has two tap targets. Tapping the row
 * reports the bound node through onItemClick, while tapping the enter icon reports it through
 * onNextClick. Both callbacks read the node at click time, so they carry whatever setData bound
 * last, or null before the first bind.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.ContentNodeBean;

public class PublishNodeItem extends ViewHolder {
    private TextView node_title;
    private LinearLayout node_icon_enter;

    private ContentNodeBean nodeBean;

    public PublishNodeItem(Context mContext) {
        super(mContext);
        holder = DDApplication.getView(mContext, R.layout.publish_item_node_chose);
        node_title = (TextView) holder.findViewById(R.id.node_title);
        node_icon_enter = (LinearLayout) holder.findViewById(R.id.node_icon_enter);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, clicks are ignored.
                if (itemClicker != null) {
                    itemClicker.onItemClick(nodeBean);
                }
            }
        });
        // The enter icon has its own listener, so a tap on it is reported as onNextClick instead
        // of onItemClick.
        node_icon_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClicker != null) {
                    itemClicker.onNextClick(nodeBean);
                }
            }
        });
    }

    /**
     * Set after construction through setOnItemClickListener; the click handlers above look it up
     * on each click.
     */
    private OnItemClickListener itemClicker;

    public void setOnItemClickListener(OnItemClickListener itemClicker) {
        this.itemClicker = itemClicker;
    }

    /**
     * Both methods receive the bound ContentNodeBean, typed as Object.
     */
    public interface OnItemClickListener {
        void onItemClick(Object obj);

        void onNextClick(Object obj);
    }

    /**
     * Expects a non-null ContentNodeBean. The enter icon is removed from the layout (GONE) for
     * nodes without children, so only nodes that have children can report onNextClick.
     */
    public void setData(int position, Object data) {
        nodeBean = (ContentNodeBean) data;
        node_icon_enter.setVisibility(nodeBean.hasChilds() ? View.VISIBLE : View.GONE);
        node_title.setText(nodeBean.getName());
    }


}
