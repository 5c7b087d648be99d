/*
 * Wraps a WeatherView as a list cell and configures it once from the weather style when the cell
 * is constructed. Margins, padding, size, background, fixed image, border, corners, shadow and
 * clickability are all copied from the style or app config before the view is started and set as
 * content. Binding data later only asks the existing WeatherView to fetch its weather data.
 */
package com.alsavo.app.view.cmp.weather.view;

import android.annotation.SuppressLint;

import com.alsavo.app.view.cmp.weather.style.DDComponentStyleWeather;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/**
 * The lint check for standard view constructors is suppressed because this cell is only built with
 * a context, parent and config.
 */
@SuppressLint("ViewConstructor")
public class DDComponentWeatherUnit extends DDViewCmp {
    private WeatherView weatherView;

    private DDComponentStyleWeather mStyle;

    public DDComponentWeatherUnit(DDViewContext mContext, DDViewGroup mParent, DDViewConfig cmpConfig) {
        super(mContext, mParent, cmpConfig);
        // The cast assumes the config is the weather style, as the parser passes it.
        mStyle = (DDComponentStyleWeather) cmpConfig;
        initView();
    }

    protected void initView() {
        // The null check means the WeatherView is built and configured only once per cell.
        if (weatherView == null) {
            // Margins and padding default to 0 each when the style has none.
            int marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;
            DDMargins margins = mStyle.getWeatherMargin();
            if (margins != null) {
                marginLeft = margins.getLeft();
                marginRight = margins.getRight();
                marginTop = margins.getTop();
                marginBottom = margins.getBottom();
            }
            int paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0;
            DDMargins paddings = mStyle.getWeatherPadding();
            if (paddings != null) {
                paddingLeft = paddings.getLeft();
                paddingRight = paddings.getRight();
                paddingTop = paddings.getTop();
                paddingBottom = paddings.getBottom();
            }

            // The cell width is taken at construction time less the horizontal margins, for
            // example 1080 - 30 - 30 = 1020.
            int size = getWidth() - marginLeft - marginRight;
            weatherView = new WeatherView(mContext, null);
            weatherView.setDefaultCityName(DDConfig.appConfig.appInfo.city);
            weatherView.setItemMargin(marginLeft, marginTop, marginRight, marginBottom);//距离左右边距，上间距
            weatherView.setItemPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            weatherView.setStyle(mStyle.weatherStyle);
            weatherView.setSize(size);
            // Without a background, the image flag is not set and the WeatherView keeps its own
            // default.
            if (mStyle.weatherBg != null) {
                weatherView.setIsImage(mStyle.weatherBg.isImage());
            }
            weatherView.setBackImageColor(mStyle.weatherBg);
            weatherView.setBackgroundImageSrc(mStyle.weatherBg != null ? mStyle.weatherBg.getDrawable(mContext) : null);
            // Only URLs containing ".gif" pass the drawable model, cast to Integer, as an id;
            // every other case passes 0.
            weatherView.setBackgroundImageId(mStyle.weatherBg != null && mStyle.weatherBg.imgUrl.contains(".gif") ?(Integer) mStyle.weatherBg.getDrawableModel():0);
            weatherView.setFixedImage(mStyle.fixedImage != null ? DDApplication.getDrawable(mStyle.fixedImage.image, DDConfig.appConfig.appInfo.guid) : null);
            weatherView.setFixedImageWidth(mStyle.getFixedImageWidth());
            weatherView.setFixedImageHeight(mStyle.getFixedImageHeight());
            weatherView.setBorder(mStyle.getItemBorder());
            // Corners are always enabled, with the single item radius on all four.
            DDCorner itemCorner = new DDCorner();
            itemCorner.enabled = true;
            float radius = mStyle.getItemCornerRadius();
            itemCorner.left_top = radius;
            itemCorner.right_top = radius;
            itemCorner.left_bottom = radius;
            itemCorner.right_bottom = radius;
            weatherView.setCorner(itemCorner);
            // 设置阴影
            int offset_x = (int) mStyle.getItemShadowOffsetX();
            int offset_y = (int) mStyle.getItemShadowOffsetY();
            DDShadow itemShadow = new DDShadow();
            if (mStyle.itemShadowColor != null) {
                itemShadow.color = mStyle.itemShadowColor.getStrColor();
            }
            itemShadow.enabled = mStyle.itemShadowEffect;
            itemShadow.radius = mStyle.getItemShadowRadius();
            // Each direction sets the sign of both offsets, e.g. offsets 4 and 6 with direction 2
            // give x = -4, y = 6.
            if (mStyle.itemShadowDirection == 0) {
                //topleft
                itemShadow.offset_x = -offset_x;
                itemShadow.offset_y = -offset_y;
            } else if (mStyle.itemShadowDirection == 1) {
                //topright
                itemShadow.offset_x = offset_x;
                itemShadow.offset_y = -offset_y;
            } else if (mStyle.itemShadowDirection == 2) {
                //bottomleft
                itemShadow.offset_x = -offset_x;
                itemShadow.offset_y = offset_y;
            } else if (mStyle.itemShadowDirection == 3) {
                //bottomright
                itemShadow.offset_x = offset_x;
                itemShadow.offset_y = offset_y;
            }
            weatherView.setShadow(itemShadow);
            // The view is clickable only when extras exist and the weather-in-setting flag is
            // true.
            if (DDConfig.appConfig.extras != null && DDConfig.appConfig.extras.weatherInSetting) {
                weatherView.setOnclick(true);
            } else {
                weatherView.setOnclick(false);
            }

            // Called after every setting above has been applied, then the view becomes this cell's
            // content.
            weatherView.setWeather();
            setContentView(weatherView);
        }
    }

    /**
     * Position and data are ignored, since this relies on initView having already created
     * weatherView.
     */
    @Override
    public void setData(int position, Object data) {
        weatherView.getWeatherData();
    }


    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        //不需要分割线
        return null;
    }
}
