package com.alsavo.selector.date.widget;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.bean.DDDateCallbackBean;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDGlobalContext;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.dduri.DDUriController;
import com.alsavo.selector.date.R;
import com.alsavo.selector.date.bean.DDDateAreaBean;
import com.alsavo.selector.date.widget.style.DDStyleWidgetTimePeriod;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 时间段选择数据拦
 */
public class DDWidgetTimePeriod extends DDBaseViewComponent {

    /**
     * Sent as "type_id" and echoed back in the callback, so onDateCallback knows whether to fill
     * the start field or the end field.
     */
    private static final String TYPE_ID_START_TIME = "type_id_start_time";// 开始时间
    private static final String TYPE_ID_END_TIME = "type_id_end_time";// 结束时间

    @InjectByName
    private DDTextView tv_time_period_start;// 开始时间
    @InjectByName
    private DDTextView tv_time_period_end;// 结束时间
    @InjectByName
    private DDTextView tv_time_period_period;// 时间段

    private DDStyleWidgetTimePeriod mStyleWidgetTimePeriod;

    /**
     * Id of the most recently opened selector; it is set on every tap and compared with each
     * incoming callback.
     */
    private String mCallbackId;

    /**
     * Holds both dates; it stays null until data is parsed or a date is picked, and
     * initDateAreaBean creates it on demand.
     */
    private DDDateAreaBean mDateAreaBean;

    public DDWidgetTimePeriod(DDViewContext viewContext, DDViewGroup parentView, DDStyleWidgetTimePeriod style) {
        super(viewContext, parentView, style);
        // The style is stored before initUi because every init step reads it, and those steps also
        // use the injected text views.
        mStyleWidgetTimePeriod = style;
        initUi();
    }

    private void initUi() {
        initUiStartTime();
        initUiEndTime();
        initUiTimePeriod();
        initListener();
        initData();
    }

    /**
     * 初始化开始时间的Ui
     */
    private void initUiStartTime() {
        tv_time_period_start.setHint(mStyleWidgetTimePeriod.startTimeText);
        tv_time_period_start.setTextSize(mStyleWidgetTimePeriod.timeTextSize);
        tv_time_period_start.setTextColor(mStyleWidgetTimePeriod.timeTextColor);
        tv_time_period_start.setPadding(mStyleWidgetTimePeriod.getTextPadding());
        // Width fits a "yyyy-MM-dd" sized string in the field's current paint plus its horizontal
        // padding; for example, 120px of text with 8px padding on each side gives 136px.
        float measureWidth = tv_time_period_start.getPaint().measureText("yyyy-MM-dd") + tv_time_period_start.getPaddingLeft() + tv_time_period_start.getPaddingRight();
        DDViewUtils.setViewSize(tv_time_period_start, (int) measureWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化结束时间的Ui
     */
    private void initUiEndTime() {
        tv_time_period_end.setHint(mStyleWidgetTimePeriod.endTimeText);
        tv_time_period_end.setTextSize(mStyleWidgetTimePeriod.timeTextSize);
        tv_time_period_end.setTextColor(mStyleWidgetTimePeriod.timeTextColor);
        tv_time_period_end.setPadding(mStyleWidgetTimePeriod.getTextPadding());
        float measureWidth = tv_time_period_end.getPaint().measureText("yyyy-MM-dd") + tv_time_period_end.getPaddingLeft() + tv_time_period_start.getPaddingRight();
        DDViewUtils.setViewSize(tv_time_period_end, (int) measureWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化到的Ui
     */
    private void initUiTimePeriod() {
        tv_time_period_period.setText(mStyleWidgetTimePeriod.preiodTimeText);
        tv_time_period_period.setTextSize(mStyleWidgetTimePeriod.preiodTimeTextSize);
        tv_time_period_period.setTextColor(mStyleWidgetTimePeriod.preiodTimeTextColor);
    }

    /**
     * 初始化点击监听
     */
    private void initListener() {
        tv_time_period_start.setOnClickListener(mOnClickListener);
        tv_time_period_end.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves both date fields and dispatches by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == tv_time_period_start.getId()) {// 开始时间
                onClickStartTime();
            } else if (viewId == tv_time_period_end.getId()) {// 结束时间
                onClickEndTime();
            }
        }

        /**
         * 打开选择开始时间
         */
        private void onClickStartTime() {
            String startDateStr = getStartDateStr();
            String endDateStr = getEndDateStr();
            // The current end date goes as "end" and the current start as "date"; an unset date is
            // sent as an empty string.
            Uri dateUri = getOpenDateUri().appendQueryParameter("type_id", TYPE_ID_START_TIME)
                    .appendQueryParameter("end", endDateStr)
                    .appendQueryParameter("date", startDateStr)
                    .build();
            DDUriController.openUri(mContext, dateUri);
        }

        /**
         * 打开选择结束时间
         */
        private void onClickEndTime() {
            String startDateStr = getStartDateStr();
            String endDateStr = getEndDateStr();
            // The mirror of the start case: the start date goes as "start" and the end date as the
            // initial "date".
            Uri dateUri = getOpenDateUri().appendQueryParameter("type_id", TYPE_ID_END_TIME)
                    .appendQueryParameter("start", startDateStr)
                    .appendQueryParameter("date", endDateStr)
                    .build();
            DDUriController.openUri(mContext, dateUri);
        }

        /**
         * 公共的打开日期uri
         *
         * @return
         */
        private Uri.Builder getOpenDateUri() {
            Uri.Builder uri = Uri.parse("alsavo://selector/date/roll").buildUpon();
            uri.appendQueryParameter("date_type", String.valueOf(mStyleWidgetTimePeriod.selectorType));
            // toString() here is the anonymous listener's own, so the id is tied to this widget
            // instance and callbacks meant for other widgets are ignored.
            mCallbackId = toString();
            uri.appendQueryParameter("callback_id", mCallbackId);
            return uri;
        }

        /**
         * 获取开始时间的字符串
         *
         * @return
         */
        private String getStartDateStr() {
            return getDateStr(mDateAreaBean != null ? mDateAreaBean.getStartDate() : null);
        }

        /**
         * 获取结束时间的字符串
         *
         * @return
         */
        private String getEndDateStr() {
            return getDateStr(mDateAreaBean != null ? mDateAreaBean.getEndDate() : null);
        }

        /**
         * 获取Date的字符串
         *
         * @return
         */
        private String getDateStr(Date date) {
            String dateStr = "";
            if (date != null) {
                // Dates are passed to the selector in ISO 8601 form, built from the epoch
                // milliseconds.
                dateStr = DDUtil.getISO8601Time(date.getTime());
            }
            return dateStr;
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        initDateGlobalData();
    }

    /**
     * 初始化时间全局变量
     */
    private void initDateGlobalData() {
        String bindingKey = mStyleWidgetTimePeriod.getBindingKey();
        // Only "global." keys are read, with the prefix stripped, so "global.period" looks up
        // "period" in the global context.
        if (!TextUtils.isEmpty(bindingKey) && bindingKey.startsWith("global.")) {
            setData(DDGlobalContext.get(bindingKey.substring("global.".length())));
        }
    }

    /**
     * 设置全局数据和Ui
     *
     * @param dateStr
     */
    private void setData(String dateStr) {
        // Anything other than a JSON object string is ignored, leaving the current bean and text
        // unchanged.
        if (DDUtil.isJSONObjectStr(dateStr)) {
            mDateAreaBean = DDJsonUtils.parseBean(dateStr, DDDateAreaBean.class);
            if (mDateAreaBean != null) {
                // convert() runs before getStart and getEnd are read for display.
                mDateAreaBean.convert();
                tv_time_period_start.setText(mDateAreaBean.getStart());
                tv_time_period_end.setText(mDateAreaBean.getEnd());
            }
        }
    }

    /**
     * 设置时间段的全局数据
     */
    private void setTimeGlobalData() {
        String bindingKey = mViewConfig.getBindingKey();
        // The full binding key is used here, prefix included, and nothing is written while the
        // bean holds no dates; callers create mDateAreaBean beforehand, so it is never null at
        // this point.
        if (!TextUtils.isEmpty(bindingKey) && bindingKey.startsWith("global.") && !mDateAreaBean.isEmpty()) {
            String jsonStr = mDateAreaBean.toJson();
            if (!TextUtils.isEmpty(jsonStr)) {
                DDGlobalContext.set(bindingKey, jsonStr);
            }
        }
    }

    @Override
    public View getInitializeView(DDComponentStyleBase initializeStyle) {
        View view = DDUIApplication.getView(mContext, R.layout.widget_time_period);
        // Binds the @InjectByName fields to views in the inflated layout; the init methods need
        // these fields to be set.
        Injection.init(this, view);
        return view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration here is paired with unregistration in onDestroy, so the widget receives
        // callbacks only while it is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDateCallback(DDDateCallbackBean dateCallbackBean) {
        if (dateCallbackBean != null) {
            String callbackId = dateCallbackBean.getCallbackId();
            // A callback whose id differs from the last one sent by this widget is dropped.
            if (!TextUtils.equals(callbackId, mCallbackId)) return;

            String typeId = dateCallbackBean.getTypeId();
            Date date = dateCallbackBean.getDate();

            // A type id that matches neither constant is ignored.
            if (TextUtils.equals(typeId, TYPE_ID_START_TIME)) {// 如果是开始时间
                setStartTime(date);
            } else if (TextUtils.equals(typeId, TYPE_ID_END_TIME)) {// 如果是结束时间
                setEndTime(date);
            }
        }
    }

    private void setStartTime(Date date) {
        // A date can be picked before any data has loaded, so the bean is created first.
        initDateAreaBean();
        mDateAreaBean.setStartDate(date);
        tv_time_period_start.setText(mDateAreaBean.getStart());
        setTimeGlobalData();
    }

    private void setEndTime(Date date) {
        initDateAreaBean();
        mDateAreaBean.setEndDate(date);
        tv_time_period_end.setText(mDateAreaBean.getEnd());
        setTimeGlobalData();
    }

    private void initDateAreaBean() {
        if (mDateAreaBean == null) {
            mDateAreaBean = new DDDateAreaBean();
        }
    }

    @Override
    protected void updateView(Object value) {
        super.updateView(value);
        // Only string values are parsed as JSON date ranges; other types go only to the base
        // class.
        if (value instanceof String) {
            setData((String) value);
        }
    }
}
