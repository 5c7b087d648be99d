/*
 * Draws one push message as a white vertical card of title, content and time built in code, then
 * fills it from a DDMsgPushBean in setData.
 */
package com.alsavo.app.message.push;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDMsgPushBean;

/** One push message row: its title, content and time. */
public class PushMsgItem extends ViewHolder {

	private final TextView title;
	private final TextView content;
	private final TextView time;

	public PushMsgItem(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The same 12 dp, converted to pixels, pads all four sides.
		int padding = DDScreenUtils.dpToPx(12);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);
		title = new TextView(context);
		title.setTextSize(16);
		title.setTextColor(Color.BLACK);
		content = new TextView(context);
		content.setTextColor(Color.DKGRAY);
		time = new TextView(context);
		time.setTextSize(12);
		time.setTextColor(Color.GRAY);
		layout.addView(title);
		layout.addView(content);
		layout.addView(time);
		// The layout becomes the holder's content view, while the three text fields keep
		// references for setData.
		setContentView(layout);
	}

	@Override
	public void setData(int position, Object data) {
		// Throws ClassCastException if the row data is not a DDMsgPushBean.
		DDMsgPushBean bean = (DDMsgPushBean) data;
		title.setText(bean.title);
		content.setText(bean.content);
		// An empty or null create_time shows nothing and is never passed to the converter. Any
		// other value is read as ISO 8601 and shown in the pattern year-month-day hour:minute.
		time.setText(TextUtils.isEmpty(bean.create_time) ? "" : DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", bean.create_time));
	}
}
