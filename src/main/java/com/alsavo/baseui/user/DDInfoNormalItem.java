/*
 * Concrete info row that supplies the inflated layout and view bindings for the base row widget.
 */
package com.alsavo.baseui.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.baseui.R;

public class DDInfoNormalItem extends DDBaseInfoItem {

    public DDInfoNormalItem(Context context) {
        super(context);
    }

    public DDInfoNormalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDInfoNormalItem(Context context, int icon, String title) {
        super(context, icon, title);
    }

    public DDInfoNormalItem(Context context, String title, String value) {
        super(context, title, value);
    }

    /**
     * Inflates dd_base_info_layout straight into this view and binds the four view fields. It runs
     * inside the base constructor, before the title, value and icon setters of the delegating
     * constructors, so those setters already reach the views.
     */
    @Override
    public void initLayoutInflater(Context context) {
        // The super call runs first, so the bean exists before any view is bound.
        super.initLayoutInflater(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dd_base_info_layout, this);
        info_icon = (ImageView) view.findViewById(R.id.info_icon);
        info_title = (TextView) view.findViewById(R.id.info_title);
        info_value = (TextView) view.findViewById(R.id.info_value);
        info_icon_enter = (ImageView) view.findViewById(R.id.info_icon_enter);
    }
}
