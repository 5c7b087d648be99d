/*
 * Shows a weather card for the first stored city, or for the device's located city when none is
 * stored. load() decides whether to fetch, shows the loading views and hands
 * mWeatherRequestCallback to the DDWeatherProcessor. The callback then either fills the card
 * through showWeather or falls back to the retry button. pb_loading, weather_layout and btn_load
 * are switched together: each state change shows one of them and hides the other two. btn_load's
 * visibility also serves as the failed-load flag that load() checks, and init() and refresh() both
 * just call load().
 */
package com.alsavo.baseui.dweather;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.plugins.IWidget;
import com.alsavo.baseui.widget.AutoScaleTextView;
import com.alsavo.commons.bean.DDWeatherBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;

import java.util.List;

public class DDWeatherView extends LinearLayout implements IWidget {
    public ImageView iv_weather;
    public AutoScaleTextView tv_city;
    public AutoScaleTextView tv_temperature;
    public View weather_layout;
    public ProgressBar pb_loading;
    public Button btn_load;
    /**
     * City last handled by the stored-city branch of load(), where it is compared to skip
     * refetching the same city.
     */
    private String currentCity;

    public DDWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dd_widget_weather, this);
        iv_weather = (ImageView) findViewById(R.id.iv_weather);
        tv_city = (AutoScaleTextView) findViewById(R.id.tv_city);
        tv_temperature = (AutoScaleTextView) findViewById(R.id.tv_temperature);
        weather_layout = findViewById(R.id.weather_layout);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        btn_load = (Button) findViewById(R.id.btn_load);
        processor = new DDWeatherProcessor();
        btn_load.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no stored city, the retry button opens the add-city screen instead of
                // locating again. Otherwise it calls load(), which refetches because the button is
                // visible.
                if (processor.getFirstCity().equals("")) {
                    DDController.goToWeatherAddCity(getContext());
                } else {
                    load();
                }
            }
        });
        // Taps elsewhere on the card open the full weather screen.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DDController.goToWeather(getContext());
            }
        });
    }

    private DDWeatherProcessor processor;
    /**
     * Shared by every fetch from this view. Type 1 and 3 results carry a list whose first bean is
     * shown, and type 3 also slides the card in from the bottom. Any other type, or any exception
     * such as an empty list or a result that is not a list of weather beans, shows the retry
     * button.
     */
    private DDWeatherProcessor.WeatherRequestCallback mWeatherRequestCallback = new DDWeatherProcessor.WeatherRequestCallback() {

        @Override
        public void onGetRequestResult(int requestType, Object object) {
            try {
                if (requestType == 1) {
                    List<DDWeatherBean> weatherBeans = (List<DDWeatherBean>) object;
                    setVisibility(View.VISIBLE);
                    showWeather(weatherBeans.get(0));
                } else if (requestType == 3) {
                    List<DDWeatherBean> weatherBeans = (List<DDWeatherBean>) object;
                    setVisibility(View.VISIBLE);
                    showWeather(weatherBeans.get(0));
                    startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.slide_bottom_in));
                } else {
                    pb_loading.setVisibility(View.GONE);
                    weather_layout.setVisibility(View.GONE);
                    btn_load.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                pb_loading.setVisibility(View.GONE);
                weather_layout.setVisibility(View.GONE);
                btn_load.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * True when the weather views are visible; showWeather sets this and the loading and failure
     * paths clear it.
     */
    public boolean isLoaded() {
        return weather_layout.getVisibility() == View.VISIBLE;
    }
    @Override
    public void refresh() {
        load();
    }

    @Override
    public void init() {
        load();
    }

    /**
     * With no stored city, the device location is looked up before fetching. Otherwise the fetch
     * runs when the first city differs from the last requested one or the load button is showing,
     * so repeated refresh or init calls for the same city change nothing unless a load failed.
     */
    private void load() {
        String first_city = processor.getFirstCity();
        if (TextUtils.isEmpty(first_city)) {
            pb_loading.setVisibility(View.VISIBLE);
            weather_layout.setVisibility(View.GONE);
            btn_load.setVisibility(View.GONE);
            DDMap.location(getContext(), new DDLocationListener() {

                @Override
                public void onLocationFail(String status) {
                    pb_loading.setVisibility(View.GONE);
                    weather_layout.setVisibility(View.GONE);
                    btn_load.setVisibility(View.VISIBLE);
                }

                @Override
                public void onGetLocation(DDLocationInfo locationInfo) {
                    // currentCity stays unset on this path, so the next load with a stored city
                    // fetches again, even for this same city.
                    processor.addCity(locationInfo.getCity());
                    processor.fetchWeatherInfoFromDB(locationInfo.getCity(), mWeatherRequestCallback);
                }
            });
        } else {

            // Example: with currentCity "A", first city "A" and the button hidden, nothing is
            // fetched. If the first city changes to "B", or the last load failed and showed the
            // button, a fetch runs.
            if(TextUtils.isEmpty(currentCity)||!currentCity.equals(first_city)
                    ||btn_load.getVisibility()==View.VISIBLE){
                pb_loading.setVisibility(View.VISIBLE);
                weather_layout.setVisibility(View.GONE);
                btn_load.setVisibility(View.GONE);
                processor.fetchWeatherInfoFromDB(first_city, mWeatherRequestCallback);
            }
            // Updated even when no fetch ran, so it records the city, not whether its fetch
            // succeeded.
            currentCity = first_city;

        }
    }

    /**
     * Switches to the result views before filling them, so if a bean field throws, the card stays
     * visible with whatever text was already set. Only the first image url is used; an empty image
     * list ends here and the exception is printed.
     */
    private void showWeather(DDWeatherBean weatherBean) {
        try {
            pb_loading.setVisibility(View.GONE);
            weather_layout.setVisibility(View.VISIBLE);
            btn_load.setVisibility(View.GONE);
            tv_city.setText(weatherBean.getCity_name());
            tv_temperature.setText(weatherBean.getTemp_range());
            String imageUrl = weatherBean.getImage_url_list().get(0);
            // Concatenating with "" turns a null url into the text "null".
            DDImageLoader.loadImage(getContext(), "" + imageUrl, iv_weather,
                    new DDImageConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the callback that every fetch in load() received, once the view leaves the
        // window.
        processor.unregisterCallback(mWeatherRequestCallback);
    }

    @Override
    public View getView() {
        return this;
    }
}
