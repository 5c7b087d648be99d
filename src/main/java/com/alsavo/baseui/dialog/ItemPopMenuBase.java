/*
 * Row holder used by DDPopMenu's list. The constructor inflates the popmenu_item_normal layout and
 * passes this holder and that view to Injection.init, which must assign pop_menu_item_tv before
 * setData runs. setData shows each item's toString().
 */
package com.alsavo.baseui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;

public class ItemPopMenuBase extends ViewHolder {

    public ItemPopMenuBase(Context context) {
        super(context);
        holder = DDUIApplication.getView(mContext, R.layout.popmenu_item_normal);
        Injection.init(this, holder);
    }

    @InjectByName
    private TextView pop_menu_item_tv;

    @Override
    public void setData(int position, Object data) {
        // Null data leaves the row's text as it already was.
        if (data != null) {
            pop_menu_item_tv.setText(data.toString());
        }
    }
}
