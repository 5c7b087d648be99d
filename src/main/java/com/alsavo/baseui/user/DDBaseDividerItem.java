/*
 * Divider row for a list: the holder inflates the dd_setting_border layout, and setData ignores
 * its arguments since the row shows no data.
 */
package com.alsavo.baseui.user;

import android.content.Context;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;

public class DDBaseDividerItem extends ViewHolder {
    public DDBaseDividerItem(Context mContext) {
        super(mContext);
        holder = DDUIApplication.getView(mContext, R.layout.dd_setting_border);
    }

    @Override
    public void setData(int position, Object item) {
    }
}
