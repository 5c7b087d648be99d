/*
 * Shows a bottom sheet where the user picks one of the next seven days from a tab row and one
 * hourly time slot from a flex grid, then posts the combined moment as a DDDateCallbackBean on the
 * default EventBus. The constructor works in a fixed order: it inflates and injects the views,
 * reads the "date" argument into mCurrentCalendar, builds mDateBean and mTimeBean from it, slides
 * the sheet in and wires the listeners. Both beans are shared with DDFlexBoxTimeAdapter, and tab
 * changes and DDDatePointEvent messages update them and refresh the grid. Cancel, and OK after
 * posting, play the out animation, and the end of that animation finishes the host Activity.
 */
package com.alsavo.selector.date.cmp;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDFlexBoxLayout;
import com.alsavo.commons.v3.bean.DDDateCallbackBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.selector.date.R;
import com.alsavo.selector.date.adapter.DDFlexBoxTimeAdapter;
import com.alsavo.selector.date.bean.DDDateBean;
import com.alsavo.selector.date.bean.DDTimeBean;
import com.alsavo.selector.date.cmp.style.DDStyleCmpSelectorDatePoint;
import com.alsavo.selector.date.event.DDDatePointEvent;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DDCmpSelectorDatePoint extends DDViewCmp {
    /**
     * Fallback bounds for the time slots, used when the "start_time" or "end_time" argument is
     * empty or does not parse.
     */
    private static final String TIME_START_DEFAULT = "09:00:00+08:00";
    private static final String TIME_END_DEFAULT = "18:00:00+08:00";
    @Px
    private static final int HEIGHT_ROOT = DDScreenUtils.dpToPx(300.0F);
    /**
     * The views below are bound by Injection.init in initContentView, which must run before any of
     * them is used.
     */
    @InjectByName
    private LinearLayout ll_date_point_root;
    @InjectByName
    private TabLayout tl_date_point_date;
    @InjectByName
    private DDFlexBoxLayout fbl_date_point_time;
    @InjectByName
    private Button btn_date_point_cancel;
    @InjectByName
    private Button btn_date_point_ok;
    private DDStyleCmpSelectorDatePoint mStyleCmpSelectorDateTime;
    private Animation mInAnim;
    private Animation mOutAnim;
    /**
     * Stays null when the "date" argument is missing or unparseable; then today's tab stays
     * selected and no time slot is preselected.
     */
    private Calendar mCurrentCalendar;// 详情中传递过来的日期
    private DDDateBean mDateBean; // 选中日期的数据类
    private DDTimeBean mTimeBean; //选中时间的数据类
    private DDFlexBoxTimeAdapter mFlexBoxTimeAdapter;
    /**
     * The root layout and both buttons share this listener, which dispatches on view id, so only
     * the two button ids lead to an action.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == btn_date_point_cancel.getId()) {
                onClickCancel();
            } else if (id == btn_date_point_ok.getId()) {
                onClickOK();
            }
        }

        private void onClickCancel() {
            // Only starts the out animation; mAnimationListener finishes the Activity when that
            // animation ends.
            getView().startAnimation(mOutAnim);
        }

        // Requires both a date and a time, showing a toast and keeping the sheet open if either is
        // missing. Every tab change clears the time selection, so a slot must be picked after the
        // last date change.
        private void onClickOK() {
            Calendar calendarDate = mDateBean.getSelectorCalendar();
            Calendar calendarTime = mTimeBean.getSelectorCalendar();
            if (calendarDate == null) {
                DDToast.showToast(mContext, R.string.alsavo_string_865);
                return;
            }
            if (calendarTime == null) {
                DDToast.showToast(mContext, R.string.alsavo_string_866);
                return;
            }
            // Clones first because the selected Calendar is the same object stored as a tab tag
            // and in mDateBean's list. Only hour, minute and second come from the slot, e.g. day 5
            // plus slot 14:00:00 gives day 5 at 14:00:00; milliseconds keep the date Calendar's
            // value.
            calendarDate = (Calendar) calendarDate.clone();
            calendarDate.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY));
            calendarDate.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE));
            calendarDate.set(Calendar.SECOND, calendarTime.get(Calendar.SECOND));

            EventBus.getDefault().post(getDateCallbackBean(calendarDate));

            onClickCancel();
        }

        @NonNull
        private DDDateCallbackBean getDateCallbackBean(Calendar calendarDate) {
            DDDateCallbackBean callbackBean = new DDDateCallbackBean();
            // Passes the "callback_id" and "type_id" arguments back unchanged alongside the chosen
            // instant.
            callbackBean.setCallbackId(mViewContext.getStringArgument("callback_id"));
            callbackBean.setTypeId(mViewContext.getStringArgument("type_id"));
            callbackBean.setDate(calendarDate.getTime());
            return callbackBean;
        }
    };
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the out animation closes the screen; the end of the in animation does nothing.
            // The isFinishing check avoids finishing twice.
            if (mOutAnim == animation) {
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    ((Activity) mContext).finish();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public DDCmpSelectorDatePoint(DDViewContext context, DDViewGroup parent, DDStyleCmpSelectorDatePoint style) {
        super(context, parent, style);
        mStyleCmpSelectorDateTime = style;

        // Order matters: views must be injected before data fills the tabs and grid, and mOutAnim
        // must exist before initListener attaches its listener.
        initContentView();
        initData();
        initAnim();
        startInAnim();
        initListener();
    }

    private void initAnim() {
        mInAnim = AnimationUtils.loadAnimation(mContext, R.anim.selector_point_bottom_to_top);
        mOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.selector_point_top_to_bottom);
    }

    private void startInAnim() {
        getView().startAnimation(mInAnim);
    }

    private void initContentView() {
        setContentView(R.layout.cmp_selector_date_point);
        Injection.init(this, getView());
        DDViewUtils.setViewSize(ll_date_point_root, ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT_ROOT);
    }

    private void initData() {
        initCurrentDate();
        initDateData();
        initTimeData();
    }

    private void initCurrentDate() {
        String strDate = mViewContext.getStringArgument("date");
        if (!TextUtils.isEmpty(strDate)) {
            Date date = DDUtil.converIso8601Date(strDate);
            if (date != null) {
                mCurrentCalendar = Calendar.getInstance();
                mCurrentCalendar.setTime(date);
            }
        }
    }

    private void initDateData() {
        initDateBean();
        initDateUi();
    }

    /**
     * Builds seven consecutive days starting now, each keeping the current time of day. A separate
     * clone of today, equal to the first entry, is the default selection. The entry matching
     * mCurrentCalendar by year, month and day replaces it, and a date outside this week leaves
     * today selected.
     */
    private void initDateBean() {
        mDateBean = new DDDateBean();
        List<Calendar> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        mDateBean.setSelectorCalendar((Calendar) calendar.clone());
        for (int i = 0; i < 7; i++) {
            Calendar calendarClone = (Calendar) calendar.clone();
            list.add(calendarClone);
            calendar.add(Calendar.DATE, 1);

            if (equalsCurrentDate(calendarClone)) {
                mDateBean.setSelectorCalendar(calendarClone);
            }
        }
        mDateBean.setCalendarList(list);
    }

    /**
     * Compares calendar fields rather than instants, so the time of day is ignored.
     */
    private boolean equalsCurrentDate(Calendar calendarClone) {
        return mCurrentCalendar != null
                && equalsCurrentCalendarField(calendarClone, Calendar.YEAR)
                && equalsCurrentCalendarField(calendarClone, Calendar.MONTH)
                && equalsCurrentCalendarField(calendarClone, Calendar.DAY_OF_MONTH)
                ;
    }

    private boolean equalsCurrentCalendarField(Calendar calendarClone, int field) {
        return equalsCalendarField(calendarClone, mCurrentCalendar, field);
    }

    private boolean equalsCalendarField(Calendar calendarClone, Calendar calendar, int field) {
        return calendarClone != null
                && calendar != null
                && calendarClone.get(field) == calendar.get(field);
    }

    private void initDateUi() {
        List<Calendar> list = mDateBean.getCalendarList();
        for (Calendar calendar : list) {
            StringBuilder builder = new StringBuilder();
            builder.append(DDUtil.formatDateTimeBySimple3(calendar.getTimeInMillis()))
                    .append("\n")
                    .append(DDDateBean.formatDate(calendar));
            // Each tab carries its Calendar as the tag, which onTabSelected reads back.
            // Calendar.equals compares the instant and settings, so today's default clone selects
            // the first tab.
            tl_date_point_date.addTab(tl_date_point_date.newTab().setTag(calendar).setText(builder), calendar.equals(mDateBean.getSelectorCalendar()));
        }
    }

    private void initTimeData() {
        initTimeBean();
        initTimeUi();
    }

    /**
     * Builds hourly slots from start to end inclusive: a start of 09:00 and an end of 18:00 give
     * ten slots, 09:00 through 18:00. A slot is preselected only when its hour, minute and second
     * all equal mCurrentCalendar's, so a "date" at 09:30 selects none.
     */
    private void initTimeBean() {
        mTimeBean = new DDTimeBean();
        Date start = getStartTime();
        Date end = getEndTime();
        // 保证从较早的时间遍历到较晚的时间
        if (start.compareTo(end) > 0) {
            Date date = start;
            start = end;
            end = date;
        }
        Calendar calendarStart = time2Calendar(start);
        Calendar calendarEnd = time2Calendar(end);
        List<Calendar> list = new ArrayList<>();
        mTimeBean.setCalendarList(list);
        mTimeBean.setSelectorCalendar(null);
        while (calendarStart.compareTo(calendarEnd) <= 0) {
            Calendar calendarClone = (Calendar) calendarStart.clone();
            list.add(calendarClone);
            if (equalsCurrentTime(calendarClone)) {
                mTimeBean.setSelectorCalendar(calendarClone);
            }

            // Steps whole hours from the start, so an end off that grid is never reached exactly,
            // e.g. 09:00 to 17:30 stops at 17:00.
            calendarStart.add(Calendar.HOUR, 1);
        }
    }

    private boolean equalsCurrentTime(Calendar calendarClone) {
        return mCurrentCalendar != null
                && equalsCurrentCalendarField(calendarClone, Calendar.HOUR_OF_DAY)
                && equalsCurrentCalendarField(calendarClone, Calendar.MINUTE)
                && equalsCurrentCalendarField(calendarClone, Calendar.SECOND)
                ;
    }

    @NonNull
    private Calendar time2Calendar(Date date) {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(date);
        return calendarStart;
    }

    @NonNull
    private Date getStartTime() {
        String startTime = mViewContext.getStringArgument("start_time");
        // Falls back to the default both when the argument is empty and when it fails to parse.
        if (TextUtils.isEmpty(startTime)) {
            startTime = TIME_START_DEFAULT;
        }
        Date startTaskTime = DDUtil.converIso8601Date(startTime);
        if (startTaskTime == null) {
            startTaskTime = DDUtil.converIso8601Date(TIME_START_DEFAULT);
        }
        return startTaskTime;
    }

    @NonNull
    private Date getEndTime() {
        String endTime = mViewContext.getStringArgument("end_time");
        if (TextUtils.isEmpty(endTime)) {
            endTime = TIME_END_DEFAULT;
        }
        Date endTaskTime = DDUtil.converIso8601Date(endTime);
        if (endTaskTime == null) {
            endTaskTime = DDUtil.converIso8601Date(TIME_END_DEFAULT);
        }
        return endTaskTime;
    }

    private void initTimeUi() {
        // Both beans are handed to the adapter; onTabSelected and onClickTime change their
        // selections and then call notifyDataSetChanged so the grid redraws.
        mFlexBoxTimeAdapter = new DDFlexBoxTimeAdapter(mTimeBean);
        mFlexBoxTimeAdapter.setDateBean(mDateBean);
        fbl_date_point_time.setAdapter(mFlexBoxTimeAdapter);
    }

    private void initListener() {
        ll_date_point_root.setOnClickListener(mOnClickListener);
        btn_date_point_cancel.setOnClickListener(mOnClickListener);
        btn_date_point_ok.setOnClickListener(mOnClickListener);
        mOutAnim.setAnimationListener(mAnimationListener);
        tl_date_point_date.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads back the Calendar tagged in initDateUi; choosing a new day clears the time
                // selection.
                Calendar calendar = (Calendar) tab.getTag();
                if (calendar != null) {
                    mDateBean.setSelectorCalendar(calendar);
                    mTimeBean.setSelectorCalendar(null);
                    mFlexBoxTimeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void setData(int index, Object data) {
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy limits delivery of DDDatePointEvent to
        // onClickTime to the component's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onClickTime(DDDatePointEvent event) {
        // The event's Calendar becomes the time slot that onClickOK later combines with the
        // selected day.
        mTimeBean.setSelectorCalendar(event.getCalendar());
        mFlexBoxTimeAdapter.notifyDataSetChanged();
    }
}
