/*
 * Edits a start and end date for one publish input field and keeps both as millisecond values in
 * dateStartTime and dateEndTime, where 0 means unset. setContent parses the provider's ISO-8601
 * start and end strings into those fields and shows them in the two TextViews. Tapping either
 * TextView opens a DateTimePicker, and its callback writes the chosen millis back into the
 * matching field and TextView. getEditorData then turns the two values into a JSON object with
 * start, end and, when isDuaration is set, a duration.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.InputDateAreaProvider;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.InputWidgetCfg;
import com.alsavo.manager.publish.view.DateTimePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorDateAreaMain extends BaseEditorHolder implements View.OnClickListener {

    private TextView dateTitle;

    private TextView dateTimeStart;

    private TextView dateTimeEnd;

    /**
     * Start of the range in milliseconds, on the same scale as System.currentTimeMillis, which
     * seeds the picker while this is 0. Every reader tests for a value above 0, so 0 means unset.
     */
    private long dateStartTime;

    private long dateEndTime;

    /**
     * Set only from the provider in setContent. When true, getEditorData adds a duration entry.
     */
    private boolean isDuaration = false;

    public EditorDateAreaMain(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);

        // The listener calls right after this dereference dateTimeStart and dateTimeEnd, so
        // initLayoutInflater must already have run while this BaseInputItem was being built.
        holder = new BaseInputItem(context) {
            @Override
            protected void initLayoutInflater(Context context) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.publish_input_datearea_main, this);

                dateTitle = (TextView) view.findViewById(R.id.date_title_label);
                dateTimeStart = (TextView) view.findViewById(R.id.date_value_start);
                dateTimeEnd = (TextView) view.findViewById(R.id.date_value_end);
            }
        };
        // Any text change marks the field for saving, except the setText calls made by
        // setContent.
        dateTimeStart.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isNeedSave = true;
            }
        });

        dateTimeEnd.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isNeedSave = true;
            }
        });
        dateTimeStart.setOnClickListener(this);
        dateTimeEnd.setOnClickListener(this);
    }

    @Override
    public void setContent(Object contentObj, boolean isCache) {
        super.setContent(contentObj, isCache);
        inputProvider.setContent(contentObj, isCache);

        InputDateAreaProvider inputDate = (InputDateAreaProvider) inputProvider;
        if (inputDate == null) {
            return;
        }

        String start = inputDate.getStartTime();
        // An empty string leaves the previous millis in place rather than resetting the field to
        // 0.
        if (!TextUtils.isEmpty(start)) {
            dateStartTime = CommonUtils.converIso8601ToLong(start);
        }

        String end = inputDate.getEndTime();
        if (!TextUtils.isEmpty(end)) {
            dateEndTime = CommonUtils.converIso8601ToLong(end);
        }

        isDuaration = inputDate.isDurationCount();

        // The text watchers set isNeedSave to true on any change, so the flag is saved before the
        // setText calls and restored after them.
        boolean needSave = isNeedSave;
        dateTitle.setText(inputProvider.getInputParam().getName());
        dateTimeStart.setText(getShowDate(dateStartTime));
        dateTimeEnd.setText(getShowDate(dateEndTime));
        isNeedSave = needSave;
    }

    @Override
    public Object getEditorData() {
        try {
            JSONObject data = new JSONObject();
            // An unset end (0) is left out of the JSON rather than written as an empty value.
            if (dateStartTime > 0) {
                data.put("start", CommonUtils.getISO8601Time(dateStartTime));
            }
            if (dateEndTime > 0) {
                data.put("end", CommonUtils.getISO8601Time(dateEndTime));
            }
            // Duration is end minus start in milliseconds, e.g. 1000 and 4600 give 3600. It needs
            // both ends, so an empty range stays {} (empty); an earlier end makes it negative.
            if (isDuaration && dateStartTime > 0 && dateEndTime > 0) {
                data.put("duration", (dateEndTime - dateStartTime));
            }
            // On JSONException the stack trace is printed and null is returned instead of the
            // partly built object.
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        TextView view = null;
        // The view is matched by id, so a click from any other view opens no picker.
        int id = v.getId();
        if (id == R.id.date_value_start) {
            view = dateTimeStart;
            showDatePicker(view);
        } else if (id == R.id.date_value_end) {
            view = dateTimeEnd;
            showDatePicker(view);
        }
    }

    private void showDatePicker(final TextView view) {
        int id = view.getId();
        // The picker opens on the stored value for that end, or on the current time when that end
        // is still 0.
        long time = System.currentTimeMillis();
        if (id == R.id.date_value_start) {
            time = dateStartTime > 0 ? dateStartTime : time;
        } else if (id == R.id.date_value_end) {
            time = dateEndTime > 0 ? dateEndTime : time;
        }
        DateTimePicker dateTimePicker = new DateTimePicker(mContext);
        dateTimePicker.setOnDateTimeCallback(new DateTimePicker.OnDateTimeCallback() {

            @Override
            public void onCallback(long time) {
                // A picker result that is 0 or negative is ignored, so neither the field nor the
                // text changes.
                if (time > 0) {
                    if (view.getId() == R.id.date_value_start) {
                        dateStartTime = time;
                    } else if (view.getId() == R.id.date_value_end) {
                        dateEndTime = time;
                        // An end before the start only raises a toast. The value is still stored
                        // and shown.
                        if (dateEndTime < dateStartTime) {
                            DDToast.showToast(mContext, "结束时间必须大于开始时间");
                        }
                    }
                    // This setText fires the text watcher, which marks the field for saving.
                    view.setText(getShowDate(time));
                }
            }
        });
        dateTimePicker.showPickerDialog(time);
    }

    /**
     * Formats with the provider's date format. A time of 0 or below gives an empty string, which
     * is how unset ends show as blank.
     */
    private String getShowDate(long time) {
        if (time > 0) {
            return CommonUtils.converTime(((InputDateAreaProvider) inputProvider).getDateFormat(), time);
        } else {
            return "";
        }
    }

}
