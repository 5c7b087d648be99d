/*
 * Variant of the date picker that keeps both date and time, shown as yyyy-MM-dd HH:mm:ss with its
 * own prompt text. It opens the point selector instead of the roll selector.
 */
package com.alsavo.app.ebusiness.extend;

import android.content.Context;
import android.net.Uri;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.ebusiness.R;

public class DDOrderExtendFieldDateTimePickerView extends DDOrderExtendFieldDatePickerView {

    public DDOrderExtendFieldDateTimePickerView(Context context) {
        super(context);
        dateType = "1";// 1为年月日时分秒，0为年月日
        dataFormat = "yyyy-MM-dd HH:mm:ss";
        defaultTips = context.getString(R.string.alsavo_string_241);
    }

    @Override
    protected Uri getDateUri() {
        Uri.Builder builder = Uri.parse("alsavo://selector/date/point/").buildUpon();
        builder.appendQueryParameter("type", "date_point"); // the popup builds the sheet that its type names
        builder.appendQueryParameter("date", currentDate != null ? DDUtil.getISO8601Time(currentDate.getTime()) : null);
        // The selector is given a fixed 09:00 to 20:00 window at UTC+08:00; unlike the parent's
        // URI, no date_type is sent.
        builder.appendQueryParameter("start_time", "09:00:00+08:00");
        builder.appendQueryParameter("end_time", "20:00:00+08:00");
        mCallbackId = toString();
        builder.appendQueryParameter("callback_id", mCallbackId);
        return builder.build();
    }
}
