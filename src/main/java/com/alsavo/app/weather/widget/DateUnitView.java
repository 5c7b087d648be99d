/*
 * Shows one forecast cell as a vertical, horizontally centred column: a date line, a 25dp icon,
 * then temperature range, brief description and wind text, all white and single-line. The
 * constructor builds every child once, and each text starts as "--". updateData then fills the
 * children from a DDWeatherBean and a date string supplied by the caller. When the bean is null,
 * updateData hides the whole view instead.
 */
package com.alsavo.app.weather.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDTextUtils;
import com.alsavo.commons.bean.DDWeatherBean;

public class DateUnitView extends LinearLayout{

    private TextView mTxtDate;
    private TextView mTxtTemp;
    private TextView mTxtWeatherBrief;
    private TextView mTxtWeatherWind;
    private ImageView mImgWeatherIcon;

    public DateUnitView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here. The children are created in code, so attrs only reaches the
     * LinearLayout superclass.
     */
    public DateUnitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mTxtDate = new TextView(getContext());
        mTxtDate.setText("--");
        mTxtDate.setTextColor(Color.WHITE);
        mTxtDate.setTextSize(14);
        mTxtDate.setMaxLines(1);
        addView(mTxtDate, generateLayoutParams());

        mImgWeatherIcon = new ImageView(getContext());
        mImgWeatherIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is a fixed 25dp square with 10dp above and below. FIT_XY stretches any loaded
        // image to fill that square.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(DDScreenUtils.dpToPx(25), DDScreenUtils.dpToPx(25));
        layoutParams.topMargin = DDScreenUtils.dpToPx(10);
        layoutParams.bottomMargin = DDScreenUtils.dpToPx(10);
        addView(mImgWeatherIcon, layoutParams);

        mTxtTemp = new TextView(getContext());
        mTxtTemp.setText("--");
        mTxtTemp.setTextColor(Color.WHITE);
        mTxtTemp.setTextSize(16);
        mTxtTemp.setMaxLines(1);
        addView(mTxtTemp, generateLayoutParams());

        mTxtWeatherBrief = new TextView(getContext());
        mTxtWeatherBrief.setText("--");
        mTxtWeatherBrief.setTextColor(Color.WHITE);
        mTxtWeatherBrief.setTextSize(14);
        mTxtWeatherBrief.setMaxLines(1);
        addView(mTxtWeatherBrief, generateLayoutParams());

        mTxtWeatherWind = new TextView(getContext());
        mTxtWeatherWind.setText("--");
        mTxtWeatherWind.setTextColor(Color.WHITE);
        mTxtWeatherWind.setTextSize(14);
        mTxtWeatherWind.setMaxLines(1);
        // Only the wind text gets 2dp side margins; the other texts use bare wrap-content params.
        LinearLayout.LayoutParams llp = generateLayoutParams();
        llp.leftMargin = DDScreenUtils.dpToPx(2);
        llp.rightMargin = DDScreenUtils.dpToPx(2);
        addView(mTxtWeatherWind, llp);

        DDTextUtils.excludeFontPadding(mTxtDate, mTxtTemp, mTxtWeatherBrief, mTxtWeatherWind);
    }

    private LinearLayout.LayoutParams generateLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void updateData(@Nullable DDWeatherBean weatherBean,
                           String currentDateStr) {

        // A null bean sets GONE, so the cell takes no space in its parent. A later call with a
        // non-null bean makes it visible again.
        if (weatherBean == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTxtDate.setText(currentDateStr);
        mTxtTemp.setText(weatherBean.getTemp_range());
        mTxtWeatherBrief.setText(weatherBean.getWeather_brief());
        mTxtWeatherWind.setText(weatherBean.getWind_level());
        // Only the first image URL is used, so the list must be non-null and hold at least one
        // entry here.
        DDImageLoader.loadImage(getContext(), weatherBean.getImage_url_list().get(0), mImgWeatherIcon);
    }
}
