/*
 * Inline single date-time field built on BaseValueEditor. Tapping the row opens a DateTimePicker
 * on the stored time, or on the current time when none is stored. The picker callback stores the
 * millis, writes an ISO-8601 string into the provider, updates the row and calls setContent, which
 * parses the provider's content back into dateTimeData.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.InputWidgetCfg;
import com.alsavo.manager.publish.view.DateTimePicker;

public class EditorDatePickerVice extends BaseValueEditor {

    private long dateTimeData;

    public EditorDatePickerVice(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);
    }

    @Override
    public void showInputView() {
        super.showInputView();
        // The listener is set only after super.showInputView has run, so the row takes no taps
        // before it is shown.
        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                time = dateTimeData > 0 ? dateTimeData : time;
                DateTimePicker dateTimePicker = new DateTimePicker(mContext);
                dateTimePicker.setOnDateTimeCallback(dateTimeCallback);
                dateTimePicker.showPickerDialog(time);
            }
        });
    }

    @Override
    public void setContent(Object contentObj, boolean isCache) {
        super.setContent(contentObj, isCache);
        if (inputProvider.getEditorContent() != null) {
            dateTimeData = CommonUtils.converIso8601ToLong((String) inputProvider.getEditorContent());
        }
    }

    private DateTimePicker.OnDateTimeCallback dateTimeCallback = new DateTimePicker.OnDateTimeCallback() {

        @Override
        public void onCallback(long time) {
            isNeedSave = true;
            dateTimeData = time;
            inputProvider.setContent(CommonUtils.getISO8601Time(time), true);
            holder.setContent(inputProvider.getShowContent());
            setContent(inputProvider.getShowContent(), false);
        }
    };

    @Override
    public Object getEditorData() {
        // A value of 0, meaning nothing was picked and no provider content was present, gives an
        // empty string rather than a timestamp.
        if (dateTimeData > 0) {
            return CommonUtils.getISO8601Time(dateTimeData);
        } else {
            return "";
        }
    }
}
