/*
 * A RadioCheckHolder row that shows a text option next to a checkbox. initView inflates the layout
 * and assigns the title and optionCheck first, then hands over to the superclass. setData shows
 * String data as the title and sets the checkbox to the given state.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.context.DDUIApplication;

public class OptionCheckItem extends RadioCheckHolder {
    public OptionCheckItem(Context context, int checkType) {
        super(context, checkType);
    }

    public OptionCheckItem(Context context) {
        super(context);
    }

    private TextView option_title;

    @Override
    protected void initView() {
        holder = DDUIApplication.getView(mContext, R.layout.publish_item_option);
        option_title = (TextView) holder.findViewById(R.id.option_title);
        optionCheck = (CheckBox) holder.findViewById(R.id.option_check);
        super.initView();
    }

    @Override
    public void setData(int position, Object data) {
        // Without an explicit state the option is shown unchecked.
        setData(position, data, false);
    }

    @Override
    public void setData(int position, Object data, boolean isCheck) {
        super.setData(position, data, isCheck);
        // For non-String data only the superclass's handling runs; the title and checkbox stay as
        // they were.
        if (data instanceof String) {
            String content = (String) data;
            option_title.setText(content);
            optionCheck.setChecked(isCheck);
        }
    }
}
