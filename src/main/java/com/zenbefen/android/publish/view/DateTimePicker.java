/*
 * Shows a dialog with a date picker and a 24-hour time picker, prefilled from a given epoch-millis
 * time, and reports the confirmed choice as epoch millis. showPickerDialog inflates the layout and
 * finds both pickers; only then can initShowTime fill them, because it dereferences them. On
 * confirm, the chosen fields are written into the shared Calendar and its millis go to the
 * registered callback. The Calendar outlives each dialog, so a later call with zero or a negative
 * time shows the last confirmed value rather than the current time.
 */
package com.zenbefen.android.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDAlert;

import java.util.Calendar;

public class DateTimePicker implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    private OnDateTimeCallback dateTimeCallback;

    // 日期控件
    private DatePicker datePicker;

    // 时间控件
    private TimePicker timePicker;

    // 显示时间
    private Calendar nowDateTime;

    private Context mContext;

    public DateTimePicker(Context context) {
        mContext = context;
        nowDateTime = Calendar.getInstance();
    }

    /**
     * Only a positive value replaces the calendar's time; otherwise the calendar keeps what it
     * holds (construction time, or the last confirmed pick). Also registers this object as the
     * date picker's change listener.
     */
    private void initShowTime(long showDatetime) {
        // 不传入时间则取当前系统时间
        if (showDatetime > 0) {
            try {
                nowDateTime.setTimeInMillis(showDatetime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 初始化日期
        datePicker.init(nowDateTime.get(Calendar.YEAR),
                nowDateTime.get(Calendar.MONTH),
                nowDateTime.get(Calendar.DAY_OF_MONTH), this);
        // 初始化时间
        timePicker.setCurrentHour(nowDateTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(nowDateTime.get(Calendar.MINUTE));
    }

    /**
     * 弹窗选择时间
     *
     * @param showDatetime 默认显示时间
     */
    public void showPickerDialog(long showDatetime) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dateTimeLayout = inflater.inflate(
                R.layout.publish_editor_timepicker, null);
        dateTimeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datePicker);
        datePicker.setCalendarViewShown(false);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        initShowTime(showDatetime);
        DDAlert.showCustomDialog(mContext, dateTimeLayout, "选择时间", "确定", null,
                new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        // The five-field Calendar.set leaves seconds and milliseconds untouched,
                        // so the reported millis keep the seconds of the earlier value.
                        nowDateTime.set(datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        // The callback is optional; the dialog is dismissed either way.
                        if (dateTimeCallback != null) {
                            dateTimeCallback.onCallback(nowDateTime.getTimeInMillis());
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 设置确认选择时间后的回调
     *
     * @param listener
     */
    public void setOnDateTimeCallback(OnDateTimeCallback listener) {
        dateTimeCallback = listener;
    }

    /**
     * Called upon a time change in the timePicker.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    /**
     * Called upon a date change in the datePicker
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int month,
                              int dayOfMonth) {

    }

    /**
     * 时间选择回调
     */
    public interface OnDateTimeCallback {
        /**
         * Receives the confirmed date and time as epoch milliseconds.
         */
        void onCallback(long datetime);
    }
}
