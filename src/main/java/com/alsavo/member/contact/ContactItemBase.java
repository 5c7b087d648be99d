package com.alsavo.member.contact;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;

/**
 * Base row of the contact list: keeps the bound contact and shows its name and catalog letter.
 */
public class ContactItemBase extends ViewHolder {

    protected DDContactBean contactBean;
    @InjectByName
    protected TextView name;
    @InjectByName
    protected TextView catalog;

    public ContactItemBase(Context context) {
        super(context);
    }

    @Override
    public void setData(int position, Object data) {
        setData(position, data, false);
    }

    public void setData(int position, Object data, boolean showCatalog) {
        setData(position, data, showCatalog, false);
    }

    /** Binds the row; a row with more to show (the user's portrait, badge and check box) overrides this. */
    public void setData(int position, Object data, boolean showCatalog, boolean mode) {
        contactBean = (DDContactBean) data;
        if (name != null) {
            name.setText(contactBean.getShowName());
        }
        if (catalog != null) {
            catalog.setVisibility(showCatalog ? View.VISIBLE : View.GONE);
            catalog.setText(contactBean.getSortLetters());
        }
    }
}
