/*
 * Editor for a date range: two tappable rows each open a DateTimePicker. The chosen start and end
 * times are kept in milliseconds, shown in the provider's date format and submitted as two ISO
 * 8601 strings joined by a comma. showEditorView binds the layout through ButterKnife and loads
 * any stored start and end from the provider, and onDestroyView releases that binding. The OK item
 * submits only when both fields show text.
 */
package com.zenbefen.android.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDToast;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.Utils;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputDateAreaProvider;
import com.zenbefen.android.publish.view.DateTimePicker;

public class EditorDateAreaFragment extends EditorBaseFragment {
    @BindView(R.id.date_start_layout)
    LinearLayout dateStartLayout;
    @BindView(R.id.date_end_layout)
    LinearLayout dateEndLayout;
    @BindView(R.id.date_start)
    TextView tvDateStart;
    @BindView(R.id.date_end)
    TextView tvDateEnd;
    private Unbinder unbinder;
    /**
     * Time in milliseconds; 0 means not set, which shows as empty text.
     */
    private long dateStartTime;
    private long dateEndTime;

    @Override
    public void onMenuClick(int id, View v) {
        if (id == 2000) {
            // Checks the displayed text rather than the stored time. An unset time of 0 displays
            // as "", so it fails this check.
            if (TextUtils.isEmpty(tvDateStart.getText().toString())) {
                DDToast.showToast(mContext, "请填写开始时间");
            } else if (TextUtils.isEmpty(tvDateEnd.getText().toString())) {
                DDToast.showToast(mContext, "请填写结束时间");
            } else {
                // Both fields are filled, so the base handler submits through the controller and
                // finishes the activity.
                super.onMenuClick(id, v);
            }
        } else {
            super.onMenuClick(id, v);
        }
    }

    @Override
    public View showEditorView(LayoutInflater mLayoutInflater) {
        View view = mLayoutInflater.inflate(R.layout.publish_edit_datearea, null);
        // Binding must come before the hints are set and before initOriData runs, because both use
        // the bound TextViews.
        unbinder = ButterKnife.bind(this, view);
        tvDateStart.setHint(mContext.getString(R.string.input_hint_start_time));
        tvDateEnd.setHint(mContext.getString(R.string.input_hint_end_time));
        initOriData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields and click listeners that ButterKnife.bind set up in showEditorView.
        unbinder.unbind();
    }

    private void initOriData() {
        InputDateAreaProvider provider = (InputDateAreaProvider) inputProvider;
        if (provider != null) {
            String startTime = provider.getStartTime();
            // An empty stored value leaves the time at 0, so its field stays blank.
            if (!TextUtils.isEmpty(startTime)) {
                dateStartTime = Utils.converIso8601ToLong(startTime);
            }
            String endTime = provider.getEndTime();
            if (!TextUtils.isEmpty(endTime)) {
                dateEndTime = Utils.converIso8601ToLong(endTime);
            }
        }
        tvDateStart.setText(getShowDate(dateStartTime));
        tvDateEnd.setText(getShowDate(dateEndTime));
    }

    @Override
    public String getContentData() {
        // Each side goes through Utils.getISO8601Time and the two are joined as "<start>,<end>"; a
        // side that was never set passes 0.
        return Utils.getISO8601Time(dateStartTime) + "," + Utils.getISO8601Time(dateEndTime);
    }

    private void showDatePicker(final TextView textView) {
        int viewId = textView.getId();
        // The picker opens at the current time unless the matching field already holds a positive
        // time.
        long oriTime = System.currentTimeMillis();
        if (viewId == R.id.date_start) {
            if (dateStartTime > 0) {
                oriTime = dateStartTime;
            }
        } else if (viewId == R.id.date_end) {
            if (dateEndTime > 0) {
                oriTime = dateEndTime;
            }
        }
        DateTimePicker picker = new DateTimePicker(mActivity);
        picker.setOnDateTimeCallback(new DateTimePicker.OnDateTimeCallback() {
            @Override
            public void onCallback(long value) {
                // A value of 0 or less from the picker is ignored and leaves both the field and
                // the stored time unchanged.
                if (value > 0) {
                    if (textView.getId() == R.id.date_start) {
                        dateStartTime = value;
                    } else if (textView.getId() == R.id.date_end) {
                        dateEndTime = value;
                        // The toast warns, but the end time is still stored and displayed.
                        if (dateEndTime < dateStartTime) {
                            DDToast.showToast(mContext, "结束时间必须大于开始时间");
                        }
                    }
                    textView.setText(getShowDate(value));
                }
            }
        });
        picker.showPickerDialog(oriTime);
    }

    /**
     * The cast relies on getInputProvider returning an InputDateAreaProvider.
     */
    private String getShowDate(long value) {
        if (value > 0) {
            InputDateAreaProvider provider = (InputDateAreaProvider) inputProvider;
            return Utils.converTime(provider.getDateFormat(), value);
        }
        return "";
    }

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
        return new InputDateAreaProvider(inputBaseBean);
    }

    /**
     * Both rows share this handler; the row id picks which TextView, and which stored time, the
     * picker edits.
     */
    @OnClick({R.id.date_start_layout, R.id.date_end_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_start_layout:
                showDatePicker(tvDateStart);
                break;
            case R.id.date_end_layout:
                showDatePicker(tvDateEnd);
                break;
        }
    }
}
