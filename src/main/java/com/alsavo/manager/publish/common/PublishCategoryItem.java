/*
 * A row in a category list made of ContentNodeBean items, built on RadioCheckHolder and its
 * optionCheck box. The row shows the node's name. An enter icon, shown only when the node has
 * children, sends the bound node to itemClicker.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.ContentNodeBean;

public class PublishCategoryItem extends RadioCheckHolder {
    private TextView category_title;
    private LinearLayout category_icon_enter;
    private ContentNodeBean dataBean;

    public PublishCategoryItem(Context context, int custome_res_id) {
        super(context, custome_res_id);
    }

    public PublishCategoryItem(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        holder = DDApplication.getView(mContext, R.layout.publish_item_category);
        optionCheck = (CheckBox) holder.findViewById(R.id.category_check);
        category_title = (TextView) holder.findViewById(R.id.category_title);
        category_icon_enter = (LinearLayout) holder.findViewById(R.id.category_icon_enter);
        category_icon_enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClicker != null) {
                    // dataBean is the node from the latest setData call, so a click before any
                    // bind passes null.
                    itemClicker.onClick(category_icon_enter, dataBean);
                }
            }
        });
        super.initView();
    }

    @Override
    public void setData(int position, Object data) {
        setData(position, data, false);
    }

    @Override
    public void setData(int position, Object data, boolean show_check) {
        // The base class receives the data and show_check first; data must be a ContentNodeBean,
        // or the cast throws ClassCastException.
        super.setData(position, data, show_check);
        dataBean = (ContentNodeBean) data;
        category_title.setText(dataBean.getName());
        category_icon_enter.setVisibility(dataBean.hasChilds() ? View.VISIBLE : View.GONE);
    }
}
