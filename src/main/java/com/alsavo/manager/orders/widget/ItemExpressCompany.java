/*
 * A list row for picking an express company. The constructor inflates item_express_company and
 * caches the name view. setData casts its data to ExpressBean and shows the name, leaving the row
 * unchanged when the data is null.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.widget.TextView;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.orders.R;
import com.alsavo.manager.orders.bean.ExpressBean;

/**
 * @类说明：物流公司选项
 */
public class ItemExpressCompany extends BaseViewHolder {

    private TextView express_company_name;

    public ItemExpressCompany(Context context) {
        super(context);
        holder = DDUIApplication.getView(context, R.layout.item_express_company);
        express_company_name = (TextView) holder.findViewById(R.id.express_company_name);
    }

    @Override
    public void setData(int position, Object data) {
        if (data != null) {
            ExpressBean expressBean = (ExpressBean) data;
            express_company_name.setText(expressBean.getName());
        }
    }
}
