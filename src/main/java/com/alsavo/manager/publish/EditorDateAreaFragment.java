/*
 * Edits a date range. Two tappable rows open a DateTimePicker for the start and the end, and the
 * choices are kept as epoch milliseconds, where 0 means unset. Initial values come from the
 * InputDateAreaProvider as ISO 8601 strings, which are converted to milliseconds and shown in the
 * provider's date format. The submit menu passes through only when both labels show text. The
 * submitted content is both times as ISO 8601, joined by a comma.
 */
package com.alsavo.manager.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputDateAreaProvider;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.view.DateTimePicker;

/**
 * 时间区间
 */
public class EditorDateAreaFragment extends EditorBaseFragment implements View.OnClickListener {
	private TextView tvDateStart;
    private TextView tvDateEnd;
    private LinearLayout dateStartLayout;
    private LinearLayout dateEndLayout;
    /**
     * Epoch milliseconds; 0 means not chosen and shows as an empty label.
     */
    private long dateStartTime;
    private long dateEndTime;


    @Override
    public void onMenuClick(int id, View view) {
        // 1000: 完成菜单
        if (id == Constants.NAVBAR_MENU_SUBMIT) {
            // The labels are checked rather than the longs; getShowDate leaves a label empty
            // whenever its time is 0 or below.
            String startTime = tvDateStart.getText().toString();
            String endTime = tvDateEnd.getText().toString();

            if (TextUtils.isEmpty(startTime)) {
                SnackbarMsg.showMsg(rootView, "请填写开始时间");
            } else if (TextUtils.isEmpty(endTime)) {
                SnackbarMsg.showMsg(rootView, "请填写结束时间");
            } else {
                // Submit goes on to the base class only when both times are filled; other menu ids
                // go there directly.
                super.onMenuClick(id, view);
            }
        } else {
            super.onMenuClick(id, view);
        }
    }

    @Override
    public View showEditorView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.publish_edit_datearea, null);
        dateStartLayout = (LinearLayout) view.findViewById(R.id.date_start_layout);
        dateEndLayout = (LinearLayout) view.findViewById(R.id.date_end_layout);
        tvDateStart = (TextView) view.findViewById(R.id.date_start);
        tvDateEnd = (TextView) view.findViewById(R.id.date_end);

        // Both rows are handled by this fragment's onClick.
        dateStartLayout.setOnClickListener(this);
        dateEndLayout.setOnClickListener(this);

        tvDateStart.setHint(mContext.getString(R.string.input_hint_start_time));
        tvDateEnd.setHint(mContext.getString(R.string.input_hint_end_time));

        initOriData();

        return view;
    }

    private void initOriData() {
        InputDateAreaProvider dateAreaProvider = (InputDateAreaProvider) inputProvider;
        if (dateAreaProvider != null) {
            String dateStart = dateAreaProvider.getStartTime();
            // Only non-empty strings are converted, so missing values stay 0.
            if (!TextUtils.isEmpty(dateStart)) {
                dateStartTime = CommonUtils.converIso8601ToLong(dateStart);
            }
            String dateEnd = dateAreaProvider.getEndTime();
            if (!TextUtils.isEmpty(dateEnd)) {
                dateEndTime = CommonUtils.converIso8601ToLong(dateEnd);
            }
        }

        tvDateStart.setText(getShowDate(dateStartTime));
        tvDateEnd.setText(getShowDate(dateEndTime));
    }

    @Override
    public String getContentData() {
        String showDate = null;
        // One side set is enough; the unset side is still passed to getISO8601Time as 0.
        if (dateStartTime > 0 || dateEndTime > 0) {
            showDate = CommonUtils.getISO8601Time(dateStartTime) + "," + CommonUtils.getISO8601Time(dateEndTime);
        }
        return showDate;
    }

    private void showDatePicker(final TextView text) {
        int id = text.getId();

        // The picker opens at the field's current value, or at the current time if the field is
        // unset.
        long curDateTime = System.currentTimeMillis();
        if (id == R.id.date_start) {
            if (dateStartTime > 0) {
                curDateTime = dateStartTime;
            }
        } else if (id == R.id.date_end) {
            if (dateEndTime > 0) {
                curDateTime = dateEndTime;
            }
        }

        DateTimePicker datePicker = new DateTimePicker(mActivity);
        datePicker.setOnDateTimeCallback(new DateTimePicker.OnDateTimeCallback() {
            @Override
            public void onCallback(long dateTime) {
                // Non-positive results are ignored, leaving the field and its label unchanged.
                if (dateTime > 0) {
                    if (text.getId() == R.id.date_start) {
                        dateStartTime = dateTime;
                    } else if (text.getId() == R.id.date_end) {
                        dateEndTime = dateTime;
                        // 结束时间必须大于开始时间
                        if (dateEndTime < dateStartTime) {
                            // The earlier end time is still stored and displayed; this message is
                            // the only reaction here.
                            SnackbarMsg.showMsg(rootView, "结束时间必须大于开始时间");
                        }
                    }

                    text.setText(getShowDate(dateTime));
                }
            }
        });
        datePicker.showPickerDialog(curDateTime);
    }

    /**
     * Returns "" for 0 so an unset label shows its hint. The format comes from the provider, which
     * must be an InputDateAreaProvider for the cast.
     */
    private String getShowDate(long dateTime) {
        String showText = "";
        if (dateTime > 0) {
            String format = ((InputDateAreaProvider) inputProvider).getDateFormat();
            showText = CommonUtils.converTime(format, dateTime);
        }
        return showText;
    }

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputparam) {
        return new InputDateAreaProvider(inputparam);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Row taps are routed by layout id to the matching label, whose id then selects the field
        // in showDatePicker.
        if (id == R.id.date_start_layout) {
            showDatePicker(tvDateStart);

        } else if (id == R.id.date_end_layout) {
            showDatePicker(tvDateEnd);
        }
    }
}
