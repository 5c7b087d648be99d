/*
 * Shows one ModelNodeBean as a row with its name, plus an enter control that appears only when the
 * node has children. The row and the enter control report taps separately to the listener from
 * setOnItemClickListener, as onItemClick and onNextClick. Both pass the node from the last
 * setData, and taps are ignored while no listener is set.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.zenbefen.android.main.bean.ModelNodeBean;

public class PublishNodeItem extends ViewHolder {
    private TextView node_title;
    private LinearLayout node_icon_enter;

    private ModelNodeBean nodeBean;

    private OnItemClickListener itemClicker;

    public void setOnItemClickListener(OnItemClickListener clicker) {
        itemClicker = clicker;
    }

    @Override
    public void setData(int position, Object data) {
        nodeBean = (ModelNodeBean) data;

        // Visibility is set on every setData, so a reused row drops the control when its new node
        // has no children.
        node_icon_enter.setVisibility(nodeBean.hasChilds() ? View.VISIBLE : View.GONE);
        node_title.setText(nodeBean.getName());
    }

    public PublishNodeItem(Context context) {
        super(context);
        holder = DDUIApplication.getView(context, R.layout.publish_item_node_chose);
        node_title = (TextView) holder.findViewById(R.id.node_title);
        node_icon_enter = (LinearLayout) holder.findViewById(R.id.node_icon_enter);

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClicker != null) {
                    itemClicker.onItemClick(nodeBean);
                }
            }
        });
        // Giving the enter control its own listener makes it clickable, so taps on it go to
        // onNextClick and not to the row's listener.
        node_icon_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClicker != null) {
                    itemClicker.onNextClick(nodeBean);
                }
            }
        });
    }

    public interface OnItemClickListener {
        public void onItemClick(Object data);

        public void onNextClick(Object data);
    }
}
