/*
 * Shows a wheel date picker, reports the chosen date on the default EventBus as a
 * DDDateCallbackBean, and then finishes the host Activity. The constructor inflates the view,
 * reads the optional "start" and "end" limits, and chooses the wheel type from "date_type". If
 * "date_type" is empty, it shows a toast, finishes and returns without building a picker. The
 * picker's range comes from the same arguments or from fixed defaults, its initial value from
 * "date" clamped to the limits. Each selection is checked against the limits before it is posted,
 * and dismissing the picker also finishes the Activity.
 */
package com.alsavo.selector.date.cmp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.pickerview.TimePickerView;
import com.alsavo.baseui.widget.pickerview.listener.OnDismissListener;
import com.alsavo.commons.v3.bean.DDDateCallbackBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.selector.date.R;
import com.alsavo.selector.date.cmp.style.DDStyleCmpSelectorDateRoll;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class DDCmpSelectorDateRoll extends DDViewCmp {
    /**
     * Values for Calendar.set: year, 0-based month, day, hour, minute, second, so the default
     * range runs from 1970-01-01 00:00:00 to 2098-12-31 23:29:00.
     */
    private static final int[] TIME_DEFAULT_START = {1970, 0, 1, 0, 0, 0};
    private static final int[] TIME_DEFAULT_END = {2098, 11, 31, 23, 29, 0};
    @InjectByName
    private FrameLayout fl_date_roll_root;
    private DDStyleCmpSelectorDateRoll mStyleCmpSelectorDate;
    private Calendar mCalendarStartDefault;
    private Calendar mCalendarEndDefault;
    /**
     * Set only from a parseable "start" or "end" argument; null means that side is skipped in
     * isAllowDate and getSelectCalendar.
     */
    private Calendar mCalendarStartLimit;
    private Calendar mCalendarEndLimit;
    /**
     * Does nothing, but registering it on the root makes that view clickable, so taps on it are
     * consumed.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public DDCmpSelectorDateRoll(DDViewContext context, DDViewGroup parent,
                                 DDStyleCmpSelectorDateRoll style) {
        super(context, parent, style);
        mStyleCmpSelectorDate = style;
        initView();
        initDate();
        TimePickerView.Type type = getType();
        // getType has already finished the Activity in this case, so the listener and picker are
        // skipped.
        if (type == null) return;
        initListener();
        initAndShowTImePicker(type);
    }

    /**
     * Start and end are parsed independently; a missing or invalid end only leaves the end limit
     * unset.
     */
    private void initDate() {
        Date dateStart;
        String dateStartStr = mViewContext.getStringArgument("start");
        if (!TextUtils.isEmpty(dateStartStr)) {
            dateStart = DDUtil.converIso8601Date(dateStartStr);
            if (dateStart != null) {
                mCalendarStartLimit = Calendar.getInstance();
                mCalendarStartLimit.setTime(dateStart);
            }

        }
        String dateEndStr = mViewContext.getStringArgument("end");
        if (TextUtils.isEmpty(dateEndStr)) return;
        Date dateEnd = DDUtil.converIso8601Date(dateEndStr);
        if (dateEnd == null) return;
        mCalendarEndLimit = Calendar.getInstance();
        mCalendarEndLimit.setTime(dateEnd);
    }

    private void initView() {
        setContentView(R.layout.cmp_selector_date_roll);
        Injection.init(this, getView());
    }

    private void initListener() {
        fl_date_roll_root.setOnClickListener(mOnClickListener);
    }

    private TimePickerView.Type getType() {
        String dateType = mViewContext.getStringArgument("date_type");
        // Any non-empty value other than "1" keeps year-month-day.
        TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
        if (TextUtils.isEmpty(dateType)) {
            DDToast.showToast(mContext, R.string.alsavo_string_859);
            finish();
            return null;
        }

        // 年月日时分
        if (TextUtils.equals(dateType, "1")) {
            type = TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN;
        }
        return type;
    }

    private void initAndShowTImePicker(TimePickerView.Type type) {
        Calendar selectCalendar = getSelectCalendar();
        new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {

            private boolean isAllowDate(Date date) {
                // 比最小日期小
                if (mCalendarStartLimit != null && mCalendarStartLimit.getTime().compareTo(date) > 0) {
                    DDToast.showToast(mContext, R.string.alsavo_string_860);
                    return false;
                }

                // 比最大日期大
                if (mCalendarEndLimit != null && mCalendarEndLimit.getTime().compareTo(date) < 0) {
                    DDToast.showToast(mContext, R.string.alsavo_string_860);
                    return false;
                }

                return true;
            }

            @Override
            public void onTimeSelect(Date date, View v) {
                // A rejected date neither posts nor finishes.
                if (isAllowDate(date)) {
                    callbackByEventBus(date);
                    finish();
                }
            }
        })
                .setDate(selectCalendar)
                .setType(type)
                .setLabel(getString(R.string.pickerview_year), getString(R.string.pickerview_month),
                        getString(R.string.pickerview_day), getString(R.string.pickerview_hours),
                        getString(R.string.pickerview_minutes), getString(R.string.pickerview_seconds))
                .isCyclic(false)
                .isCenterLabel(true)
                .setRangDate(getStartDate(), getEndDate())
                .build()
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        // finish() skips the call if the Activity is already finishing, e.g. after
                        // onTimeSelect.
                        finish();
                    }
                })
                .show(getView());
    }

    /**
     * Uses "date" or, if that is missing or unparseable, now, then clamps it to the limits. For
     * example, a date before the start limit returns that limit Calendar itself, not a copy.
     */
    private Calendar getSelectCalendar() {
        Calendar rs = null;
        String strDate = mViewContext.getStringArgument("date");
        if (!TextUtils.isEmpty(strDate)) {
            Date date = DDUtil.converIso8601Date(strDate);
            if (date != null) {
                rs = Calendar.getInstance();
                rs.setTime(date);
            }
        }
        if (rs == null) {
            rs = Calendar.getInstance();
        }
        if (mCalendarStartLimit != null && mCalendarStartLimit.compareTo(rs) > 0) {
            return mCalendarStartLimit;
        }
        if (mCalendarEndLimit != null && mCalendarEndLimit.compareTo(rs) < 0) {
            return mCalendarEndLimit;
        }
        return rs;
    }

    /**
     * Parses "start" again rather than reusing mCalendarStartLimit, and falls back to the lazily
     * built default when it is absent or invalid.
     */
    private Calendar getStartDate() {
        Calendar rs = null;
        String dateStartStr = mViewContext.getStringArgument("start");
        if (!TextUtils.isEmpty(dateStartStr)) {
            Date date = DDUtil.converIso8601Date(dateStartStr);
            if (date != null) {
                rs = Calendar.getInstance();
                rs.setTime(date);
            }
        }
        if (rs == null) {
            initDefaultStartCalendar();
            rs = mCalendarStartDefault;
        }
        return rs;
    }

    private void initDefaultStartCalendar() {
        // Built only once; Calendar.set leaves the millisecond field at the value from
        // getInstance.
        if (mCalendarStartDefault != null) {
            return;
        }
        mCalendarStartDefault = Calendar.getInstance();
        mCalendarStartDefault.set(
                TIME_DEFAULT_START[0],
                TIME_DEFAULT_START[1],
                TIME_DEFAULT_START[2],
                TIME_DEFAULT_START[3],
                TIME_DEFAULT_START[4],
                TIME_DEFAULT_START[5]
        );
    }

    private Calendar getEndDate() {
        Calendar rs = null;
        String dateEndStr = mViewContext.getStringArgument("end");
        if (!TextUtils.isEmpty(dateEndStr)) {
            Date date = DDUtil.converIso8601Date(dateEndStr);
            if (date != null) {
                rs = Calendar.getInstance();
                rs.setTime(date);
            }
        }
        if (rs == null) {
            initDefaultEndCalendar();
            rs = mCalendarEndDefault;
        }
        return rs;
    }

    private void initDefaultEndCalendar() {
        if (mCalendarEndDefault != null) {
            return;
        }
        mCalendarEndDefault = Calendar.getInstance();
        mCalendarEndDefault.set(
                TIME_DEFAULT_END[0],
                TIME_DEFAULT_END[1],
                TIME_DEFAULT_END[2],
                TIME_DEFAULT_END[3],
                TIME_DEFAULT_END[4],
                TIME_DEFAULT_END[5]
        );
    }

    /**
     * Passes the callback and type ids from the arguments through unchanged with the chosen date.
     */
    private void callbackByEventBus(Date date) {
        String callbackId = mViewContext.getStringArgument("callback_id");
        String typeId = mViewContext.getStringArgument("type_id");

        DDDateCallbackBean dateCallbackBean = new DDDateCallbackBean();
        dateCallbackBean.setCallbackId(callbackId);
        dateCallbackBean.setDate(date);
        dateCallbackBean.setTypeId(typeId);
        EventBus.getDefault().post(dateCallbackBean);
    }

    private void finish() {
        // The isFinishing check stops a second finish when both onTimeSelect and the dismiss
        // listener call this.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void setData(int index, Object data) {

    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        return null;
    }
}
