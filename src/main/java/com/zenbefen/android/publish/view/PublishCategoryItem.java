/*
 * A list row for one ModelNodeBean category, with a check box and an enter arrow, built on
 * RadioCheckHolder. The arrow is shown only for nodes with children and, when tapped, passes the
 * bound node to itemClicker.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.zenbefen.android.main.bean.ModelNodeBean;

public class PublishCategoryItem extends RadioCheckHolder {

    public PublishCategoryItem(Context context, int drawable) {
        super(context, drawable);
    }

    public PublishCategoryItem(Context context) {
        super(context);
    }

    private TextView category_title;
    private LinearLayout category_icon_enter;
    private ModelNodeBean dataBean;

    @Override
    protected void initView() {
        holder = DDUIApplication.getView(mContext, R.layout.publish_item_category);
        optionCheck = (CheckBox) holder.findViewById(R.id.category_check);
        category_title = (TextView) holder.findViewById(R.id.category_title);
        category_icon_enter = (LinearLayout) holder.findViewById(R.id.category_icon_enter);
        category_icon_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataBean is the bean from the latest setData, so the click reports whatever node
                // the row holds now; nothing happens while no itemClicker is set.
                if (itemClicker != null) {
                    itemClicker.onClick(category_icon_enter, dataBean);
                }
            }
        });
        // The base initView runs last, after optionCheck and the other views are assigned.
        super.initView();
    }

    @Override
    public void setData(int position, Object data) {
        // Binding without a check state treats the row as unchecked.
        setData(position, data, false);
    }

    @Override
    public void setData(int position, Object data, boolean isCheck) {
        super.setData(position, data, isCheck);
        this.dataBean = (ModelNodeBean) data;
        category_title.setText(dataBean.getName());
        category_icon_enter.setVisibility(dataBean.hasChilds() ? View.VISIBLE : View.GONE);
    }

}
