/*
 * Row view holder for the charge record list. The constructor looks up the four text views once,
 * and setChargeRecordBean fills them from a DDChargeRecordBean each time the row is bound.
 */
package com.alsavo.app.ebusiness.adapter;

import android.view.View;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDChargeRecordBean;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ebusiness.R;

/**
 * One charge record: what was charged, what it cost, when, and its state.
 */
public class ChargeRecordViewHolder extends DDBaseViewHolder {
    private final TextView tv_charge_record_value;
    private final TextView tv_charge_record_price;
    private final TextView tv_charge_record_time;
    private final TextView tv_charge_record_status;

    public ChargeRecordViewHolder(View itemView) {
        super(itemView);
        tv_charge_record_value = (TextView) itemView.findViewById(R.id.tv_charge_record_value);
        tv_charge_record_price = (TextView) itemView.findViewById(R.id.tv_charge_record_price);
        tv_charge_record_time = (TextView) itemView.findViewById(R.id.tv_charge_record_time);
        tv_charge_record_status = (TextView) itemView.findViewById(R.id.tv_charge_record_status);
    }

    public void setChargeRecordBean(DDChargeRecordBean bean) {
        // value goes through DDUtil.getTwoDecimalFormat into the eb_charge_record_value string;
        // price gets the same formatting after the configured currency symbol.
        tv_charge_record_value.setText(mContext.getString(R.string.eb_charge_record_value, DDUtil.getTwoDecimalFormat(bean.value)));
        tv_charge_record_price.setText(DDConfig.getCurrencySymbol() + DDUtil.getTwoDecimalFormat(bean.price));
        tv_charge_record_time.setText(bean.create_time);
        // The status text is the string resource of the bean's order status.
        tv_charge_record_status.setText(bean.getOrderStatus().getStatusRes());
    }
}
