/*
 * Edits a single date and time for one field. The row shows the field name and the chosen time,
 * formatted with the InputDateProvider's date format. Tapping the value opens a DateTimePicker on
 * the stored time, or on the current time when none is stored. The shared callback marks the field
 * for saving, stores the millis, puts an ISO-8601 string into the provider and redraws through
 * setContent. getEditorData turns the stored millis back into ISO-8601, or into an empty string
 * when unset.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.InputDateProvider;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.InputWidgetCfg;
import com.alsavo.manager.publish.view.DateTimePicker;

public class EditorDatePickerMain extends BaseEditorHolder {

    private TextView dateTitle;

    private TextView dateTimeValue;

    /**
     * Chosen time in milliseconds. 0 means unset and shows as empty text.
     */
    private long dateTimeData;


    public EditorDatePickerMain(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);

        holder = new BaseInputItem(context) {
            @Override
            protected void initLayoutInflater(Context context) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.publish_input_datepicker_main, this);

                dateTitle = (TextView) view.findViewById(R.id.date_title_label);
                dateTimeValue = (TextView) view.findViewById(R.id.date_value_time);
            }
        };

        dateTimeValue.setOnClickListener(new View.OnClickListener() {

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
        // Reads the provider's content and ignores contentObj. A null provider content leaves
        // dateTimeData unchanged.
        if (inputProvider.getEditorContent() != null) {
            dateTimeData = CommonUtils.converIso8601ToLong((String) inputProvider.getEditorContent());
        }
        dateTitle.setText(inputProvider.getInputParam().getName());
        dateTimeValue.setText(getShowDate(dateTimeData));
    }

    private DateTimePicker.OnDateTimeCallback dateTimeCallback = new DateTimePicker.OnDateTimeCallback() {

        @Override
        public void onCallback(long time) {
            isNeedSave = true;
            dateTimeData = time;
            // The provider gets the ISO string first, so the getShowContent value passed to holder
            // and to setContent already reflects the new pick.
            inputProvider.setContent(CommonUtils.getISO8601Time(time), true);
            holder.setContent(inputProvider.getShowContent());
            setContent(inputProvider.getShowContent(), false);
        }
    };

    private String getShowDate(long time) {
        if (time > 0) {
            return CommonUtils.converTime(((InputDateProvider) inputProvider).getDateFormat(), time);
        } else {
            return "";
        }
    }

    @Override
    public Object getEditorData() {
        if (dateTimeData > 0) {
            return CommonUtils.getISO8601Time(dateTimeData);
        } else {
            return "";
        }
    }

}
