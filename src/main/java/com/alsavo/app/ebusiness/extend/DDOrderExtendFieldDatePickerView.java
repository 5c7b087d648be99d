/*
 * Shows an order extension field as a tappable date line. The stored ISO 8601 value is parsed and
 * shown in dataFormat, or a prompt is shown when the value is empty or cannot be parsed. Tapping
 * an editable field subscribes this view to the default EventBus and opens the date selector URI
 * with a callback id. onDateCallback applies the matching result to currentDate and
 * dateISO8601String, then unregisters, and getFieldData and checkData report and validate that
 * text.
 */
package com.alsavo.app.ebusiness.extend;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.app.ebusiness.bean.DDOrderExtendField;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.v3.bean.DDDateCallbackBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;
import com.alsavo.widget.v3.DDTextView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DDOrderExtendFieldDatePickerView extends DDOrderExtendFieldView {
    protected DDTextView tv;
    /**
     * Last parsed or picked date; sent back to the selector as its starting value, and null until
     * one exists.
     */
    protected Date currentDate;
    /**
     * Holds the date as text in dataFormat (yyyy-MM-dd here), not ISO 8601; this is what
     * getFieldData submits, and it is null until a date is parsed or picked.
     */
    protected String dateISO8601String;
    protected String dateType = "0";// 1为年月日时分秒，0为年月日
    protected String dataFormat = "yyyy-MM-dd";
    protected String defaultTips = mContext.getString(R.string.alsavo_string_239);
    protected String mCallbackId;

    public DDOrderExtendFieldDatePickerView(Context context) {
        super(context);
    }

    @Override
    protected View getViewHolder(DDOrderExtendField field) {
        tv = new DDTextView(mContext);
        initView();
        return tv;
    }

    @Override
    protected void initTitle() {
        group_title_tv.setVisibility(View.VISIBLE);
        group_title_tv.setText(field.getDisplayText());
    }

    @Override
    protected void initView() {
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setTextColor(Color.parseColor("#666666"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(layoutParams);
        // Empty values and values converIso8601Date cannot parse both fall back to defaultTips and
        // leave dateISO8601String null, so a required field then fails checkData.
        if (TextUtils.isEmpty(getFieldValue())) {
            tv.setText(defaultTips);
        } else {
            Date date = DDUtil.converIso8601Date(getFieldValue());
            if (date != null) {
                currentDate = date;
                dateISO8601String = DDUtil.converTime(dataFormat, date.getTime());
                tv.setText(dateISO8601String);
            } else {
                tv.setText(defaultTips);
            }
        }
        tv.setTextSizeSp(14);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if (field.isEditable()) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard matters because repeated taps before a result arrives would
                    // otherwise register the same subscriber twice, which EventBus rejects.
                    if (!EventBus.getDefault().isRegistered(DDOrderExtendFieldDatePickerView.this)) {
                        EventBus.getDefault().register(DDOrderExtendFieldDatePickerView.this);
                    }
                    DDUriController.openUri(mContext, getDateUri());
                }
            });
        }

    }

    protected Uri getDateUri() {
        Uri.Builder builder = Uri.parse("alsavo://selector/date/roll/").buildUpon();
        builder.appendQueryParameter("date", currentDate != null ? DDUtil.getISO8601Time(currentDate.getTime()) : null);
        builder.appendQueryParameter("date_type", dateType);
        // The callback id is this view's toString(), kept in mCallbackId so onDateCallback can
        // ignore results meant for other pickers.
        mCallbackId = toString();
        builder.appendQueryParameter("callback_id", mCallbackId);
        return builder.build();
    }

    @Override
    public String getFieldKey() {
        return field.getKey();
    }

    @Override
    public String getFieldName() {
        return field.getDisplayText();
    }

    @Override
    public String getFieldData() {
        return dateISO8601String;
    }

    @Override
    public boolean checkData() {
        // Returns false while the text view is not built; for a required field with no date it
        // shows a toast naming the field and fails.
        if (tv != null) {
            if (field.isRequired() && TextUtils.isEmpty(dateISO8601String)) {
                DDToast.showToast(mContext.getString(R.string.alsavo_string_240, field.getDisplayText()));
                return false;
            }
            return true;
        }
        return false;
    }

    @Subscribe
    public void onDateCallback(DDDateCallbackBean dateCallbackBean) {
        // Only a result carrying this view's callback id is applied, but the unregister below runs
        // for any event received, so each tap listens for one result.
        if (dateCallbackBean != null && TextUtils.equals(dateCallbackBean.getCallbackId(), mCallbackId)) {
            currentDate = dateCallbackBean.getDate();
            dateISO8601String = DDUtil.converTime(dataFormat, dateCallbackBean.getDate().getTime());
            tv.setText(DDUtil.converTime(dataFormat, dateCallbackBean.getDate().getTime()));
        }
        EventBus.getDefault().unregister(this);
    }
}
