/*
 * Builds the row in code, once per holder: a vertical LinearLayout with 12dp padding holding the
 * title (16sp, black), time (12sp, gray) and content TextViews. The three views are kept in
 * fields, so setData only swaps their text. setData casts its argument to OfficialMsgBean, so the
 * list must hold only those; a null field shows as empty text.
 */
package com.alsavo.manager.main.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.main.bean.OfficialMsgBean;

/**
 * A row of the official messages list: title, time and text.
 */
public class OfficialMsgItem extends ViewHolder {
    private final TextView title;
    private final TextView time;
    private final TextView content;

    public OfficialMsgItem(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dpToPx(12);
        row.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        time = new TextView(context);
        time.setTextColor(Color.GRAY);
        time.setTextSize(12);
        content = new TextView(context);
        content.setTextColor(Color.DKGRAY);
        row.addView(title);
        row.addView(time);
        row.addView(content);
        setContentView(row);
    }

    @Override
    public void setData(int position, Object data) {
        OfficialMsgBean msg = (OfficialMsgBean) data;
        title.setText(msg.title);
        time.setText(msg.create_time);
        content.setText(msg.content);
    }
}
