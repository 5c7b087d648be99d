/*
 * Shows one city's weather inside a pull-to-refresh scroller and loads its data through a
 * DDWeatherProcessor. The first show() call reads from the database, and a pull refresh fetches
 * from the network. Both paths report to mWeatherRequestCallback, which ends the refresh and
 * either shows the error as a toast or passes the list to setDataToView. setDataToView keeps one
 * DateUnitView per day and fills the today header from the first entry. That header stores a
 * parsed value in pm, which onScrollChanged later animates once on a gauge. cityName is the lookup
 * key for both fetches, so it must be set before show() or a refresh runs.
 */
package com.alsavo.app.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.weather.widget.DateUnitView;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dweather.DDWeatherProcessor;
import com.alsavo.baseui.listview.IXListViewListener;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.NumberTextView;
import com.alsavo.commons.bean.DDWeatherBean;
import com.alsavo.commons.bean.DDWeatherIndexBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WeatherCityView extends WeatherScrollerView implements IXListViewListener {
    
    /**
     * Built when the class loads, so DDApplication.getApp() must already return a live application
     * by then. Entries are indexed by Calendar.DAY_OF_WEEK minus one, so index 0 pairs with
     * Calendar.SUNDAY and the array must follow Calendar's week order.
     */
    private static final String[] DAY_NAMES = 
        new String[]{
            DDApplication.getApp().getString(R.string.alsavo_string_558), 
            DDApplication.getApp().getString(R.string.alsavo_string_559), 
            DDApplication.getApp().getString(R.string.alsavo_string_560),
            DDApplication.getApp().getString(R.string.alsavo_string_561),
            DDApplication.getApp().getString(R.string.alsavo_string_562),
            DDApplication.getApp().getString(R.string.alsavo_string_563),
            DDApplication.getApp().getString(R.string.alsavo_string_564) 
        };
    
    private Context mContext;

    /**
     * Becomes true after the first database fetch, so show() never queries the database twice for
     * the same view.
     */
    private boolean isLoad = false;
    private DDWeatherProcessor mDDWeatherProcessor = new DDWeatherProcessor();

    /**
     * mContext is assigned before initView because that method inflates the layout with it. The
     * injected fields exist only after initView, and the week day is fixed once here.
     */
    public WeatherCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();

        calculateWeekday();

        setXListViewListener(this);

    }

    @InjectByName
    private LinearLayout ll_weather_date_unit;

    @InjectByName
    private TextView header_air_quality_index;

    @InjectByName
    private TextView week_day;

    @InjectByName
    private TextView temperature_range;

    @InjectByName
    private TextView weather_brief;

    @InjectByName
    private ImageView weather_img;

    @InjectByName
    private TextView weather_index_1;

    @InjectByName
    private TextView weather_index_1_name;

    @InjectByName
    private TextView weather_index_2;

    @InjectByName
    private TextView weather_index_2_name;

    @InjectByName
    private TextView weather_index_3;

    @InjectByName
    private TextView weather_index_3_name;

    @InjectByName
    private TextView weather_index_4;

    @InjectByName
    private TextView weather_index_4_name;

    @InjectByName
    private TextView weather_index_5;

    @InjectByName
    private TextView weather_index_5_name;

    @InjectByName
    private TextView weather_index_6;

    @InjectByName
    private TextView weather_index_6_name;

    @InjectByName
    private TextView weather_index_today;

    @InjectByName
    private TextView weather_humidity;

    @InjectByName
    private TextView weather_ray;

    @InjectByName
    private TextView weather_wind;

    @InjectByName
    private TextView air_quality_from;

    @InjectByName
    private NumberTextView air_quality_index;

    @InjectByName
    private TextView air_quality_index_tv;

    @InjectByName
    private TextView air_quality_level;

    @InjectByName
    private TextView pm2_5_txt;

    @InjectByName
    private TextView pm10_txt;

    @InjectByName
    private TextView no2_txt;

    @InjectByName
    private TextView co_txt;

    @InjectByName
    private TextView so2_txt;

    @InjectByName
    private TextView o3_txt;

    @InjectByName
    private TextView release_time;

    @InjectByName
    private ImageView im_cover;

    @InjectByName
    private ImageView im;

    private String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    private void initView() {
        View weatherView = DDUIApplication.getView(mContext, R.layout.weather_layout);
        dataView.addView(weatherView);
        Injection.init(this, weatherView);
        initFontPadding();
    }

    private void initFontPadding() {

        header_air_quality_index.setIncludeFontPadding(false);
        week_day.setIncludeFontPadding(false);
        temperature_range.setIncludeFontPadding(false);
        weather_brief.setIncludeFontPadding(false);
        weather_index_1.setIncludeFontPadding(false);
        weather_index_1_name.setIncludeFontPadding(false);
        weather_index_2.setIncludeFontPadding(false);
        weather_index_2_name.setIncludeFontPadding(false);
        weather_index_3.setIncludeFontPadding(false);
        weather_index_3_name.setIncludeFontPadding(false);
        weather_index_4.setIncludeFontPadding(false);
        weather_index_4_name.setIncludeFontPadding(false);
        weather_index_5.setIncludeFontPadding(false);
        weather_index_5_name.setIncludeFontPadding(false);
        weather_index_6.setIncludeFontPadding(false);
        weather_index_6_name.setIncludeFontPadding(false);
        weather_humidity.setIncludeFontPadding(false);
        weather_index_today.setIncludeFontPadding(false);
        weather_ray.setIncludeFontPadding(false);
        weather_wind.setIncludeFontPadding(false);
        air_quality_from.setIncludeFontPadding(false);
        air_quality_index.setIncludeFontPadding(false);
        air_quality_index_tv.setIncludeFontPadding(false);
        air_quality_level.setIncludeFontPadding(false);
        o3_txt.setIncludeFontPadding(false);
        pm2_5_txt.setIncludeFontPadding(false);
        pm10_txt.setIncludeFontPadding(false);
        so2_txt.setIncludeFontPadding(false);
        co_txt.setIncludeFontPadding(false);
        no2_txt.setIncludeFontPadding(false);

    }

    private int mCurrentDay;
    /**
     * Runs once, when the view is built. All later updates label days relative to that day. For
     * example, a Wednesday gives DAY_OF_WEEK 4, so mCurrentDay is 3.
     */
    private void calculateWeekday() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        mCurrentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Further calls do nothing once isLoad is set. New data then comes only through onRefresh.
     */
    public void show(DDSqlite ddSqlite) {
        if (!isLoad) {
            mDDWeatherProcessor.fetchWeatherInfoFromDB(cityName, mWeatherRequestCallback);
            isLoad = true;
        }
    }

    /**
     * Index i holds the unit view for day i of the last list, in the same order as the children
     * added to ll_weather_date_unit.
     */
    private List<DateUnitView> mDateUnitViewList = new ArrayList<DateUnitView>();

    /**
     * Reuses the existing unit views, appends new ones when the list grows, and detaches the
     * extras when it shrinks. For example, 7 old views and 5 new entries refill views 0 to 4 and
     * remove views 5 and 6. A null list throws on size(), which the outer catch takes, so the view
     * is left unchanged.
     */
    private void setDataToView(List<DDWeatherBean> weatherList) {
        try {
            int oldSize = mDateUnitViewList.size();
            int newSize = weatherList.size();

            DDWeatherBean todayWeather = null;
            for (int i = 0; i < newSize; i++) {
                DDWeatherBean weather = weatherList.get(i);
                DateUnitView dateUnitView;
                if (i < oldSize) {
                    dateUnitView = mDateUnitViewList.get(i);
                } else {
                    dateUnitView = new DateUnitView(mContext);
                    // Each new day unit is a third of the screen width wide, so three days fit
                    // across and any more scroll sideways.
                    ll_weather_date_unit.addView(dateUnitView, DDScreenUtils.WIDTH / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mDateUnitViewList.add(dateUnitView);
                }
                // The label wraps around the week. For example, mCurrentDay 5 with i 3 gives 8 % 7
                // = 1.
                dateUnitView.updateData(weather, DAY_NAMES[(mCurrentDay + i) % 7]);
                if (i == 0) {
                    todayWeather = weather;
                }
            }

            if (oldSize > newSize) {
                List<DateUnitView> needRemoveViews = new ArrayList<DateUnitView>();
                for (int i = newSize; i < oldSize; i++) {
                    DateUnitView dateUnitView = mDateUnitViewList.get(i);
                    ViewParent parent = dateUnitView.getParent();
                    // Only a view still attached to a ViewGroup is detached and dropped from the
                    // list.
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeView(dateUnitView);
                        needRemoveViews.add(dateUnitView);
                    }
                }
                mDateUnitViewList.removeAll(needRemoveViews);
            }

            // todayWeather stays null only when the list is empty. In that case the header keeps
            // whatever it showed before.
            if (todayWeather == null) {
                return;
            }

            header_air_quality_index.setText(todayWeather.getAir_index());

            // If parsing fails, pm keeps its previous value, which starts at 0. The failure is
            // logged, and the header update carries on.
            try {
                pm = Integer.parseInt(todayWeather.getAir_index());
            } catch (Exception e) {
                MLog.logE("返回数据中没有pm2.5的值，故数据异常导致：" + e.getMessage());
            }

            // An empty or null image list throws here and is caught, so a missing icon does not
            // stop the rest of the header from filling.
            try {
                DDImageLoader.loadImage(mContext, todayWeather.getImage_url_list().get(0), weather_img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On screens narrower than 800 px the size scales down in proportion. For example, a
            // width of 720 gives 0.9 × 42 = 37.8.
            if (DDScreenUtils.WIDTH < 800) {
                temperature_range.setTextSize((DDScreenUtils.WIDTH / 800f) * 42);
            }
            temperature_range.setText(todayWeather.getTemp_range());
            weather_brief.setText(todayWeather.getWeather_brief());
            weather_wind.setText(todayWeather.getWind_level());
            weather_humidity.setText(todayWeather.getHumidity());
            weather_ray.setText(todayWeather.getRay());
            week_day.setText(DAY_NAMES[mCurrentDay % 7]);
            release_time.setText(mContext.getString(R.string.alsavo_string_565, todayWeather.getUpdate_time()));

            try {
                DDImageLoader.loadImage(mContext, todayWeather.getImage_url_list().get(0), weather_img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the first six index entries have slots, and any entries beyond that are skipped
            // by the switch. With fewer entries, the unused slots keep their earlier text. This
            // separate try lets the air quality fields below still update if an entry fails.
            try {
                List<DDWeatherIndexBean> weather_index_list = todayWeather.getWeather_index_list();
                if (weather_index_list != null && weather_index_list.size() > 0) {
                    int size = weather_index_list.size();
                    for (int i = 0; i < size; i++) {
                        DDWeatherIndexBean weatherIndex = weather_index_list.get(i);
                        switch (i) {
                            case 0:
                                weather_index_1_name.setText(weatherIndex.getName());
                                weather_index_1.setText(weatherIndex.getHint());
                                break;
                            case 1:
                                weather_index_2_name.setText(weatherIndex.getName());
                                weather_index_2.setText(weatherIndex.getHint());
                                break;
                            case 2:
                                weather_index_3_name.setText(weatherIndex.getName());
                                weather_index_3.setText(weatherIndex.getHint());
                                break;
                            case 3:
                                weather_index_4_name.setText(weatherIndex.getName());
                                weather_index_4.setText(weatherIndex.getHint());
                                break;
                            case 4:
                                weather_index_5_name.setText(weatherIndex.getName());
                                weather_index_5.setText(weatherIndex.getHint());
                                break;
                            case 5:
                                weather_index_6_name.setText(weatherIndex.getName());
                                weather_index_6.setText(weatherIndex.getHint());
                                break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            air_quality_level.setText(todayWeather.getAir_quality());

            if (DDScreenUtils.WIDTH < 800) {
                air_quality_level.setTextSize((DDScreenUtils.WIDTH / 800f) * 36);
                air_quality_from.setTextSize((DDScreenUtils.WIDTH / 800f) * 10);
            }

            pm2_5_txt.setText(todayWeather.getPm2_5());
            pm10_txt.setText(todayWeather.getPm10());
            no2_txt.setText(todayWeather.getNo2());
            so2_txt.setText(todayWeather.getSo2());
            co_txt.setText(todayWeather.getCo());
            o3_txt.setText(todayWeather.getO3());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DDWeatherProcessor.WeatherRequestCallback mWeatherRequestCallback = new DDWeatherProcessor.WeatherRequestCallback() {
    	
        @SuppressWarnings("unchecked")
		@Override
        public void onGetRequestResult(int method, Object object) {
            // Called first so the refresh indicator stops whether the request succeeded or failed.
            stopRefresh();
            // 2 marks a failed request; the object then carries the error message
            if (method == 2) {
                DDToast.showToast(mContext, object.toString());
            } else {
                // The object is assumed to be a List of DDWeatherBean. An element of another type
                // fails inside setDataToView and is caught there.
                List<DDWeatherBean> weatherList = (List<DDWeatherBean>) object;
                setDataToView(weatherList);
            }
        }

    };

    /**
     * Unregisters the callback so the processor stops delivering results to a view no longer on
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDDWeatherProcessor.unregisterCallback(mWeatherRequestCallback);
    }

    /**
     * Invoked through the listener registered in the constructor. After a 600 ms delay it fetches
     * fresh data, and the result returns through the same callback as the database load.
     */
    @Override
    public void onRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mDDWeatherProcessor.fetchWeatherInfoFromNetwork(cityName, mWeatherRequestCallback);
            }
        }, 600);
    }

    @Override
    public void onLoadMore() {
    }
    
    /**
     * Set in setDataToView from today's air index. It drives both the gauge angle and the counter
     * target in onScrollChanged.
     */
    private int pm = 0;
    private boolean isFirst = true;
    
    /**
     * Fires when the previous scroll offset reaches 200 px past the bottom edge computed from im's
     * scroll Y and measured height. isFirst is never reset, so the gauge plays only once per view,
     * using whatever pm holds at that moment, even 0.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	if(oldt>=im.getScrollY() + im.getMeasuredHeight()+200){
    		if(isFirst){
    			isFirst = false;
    			// Maps pm onto 345 degrees per 600 units. For example, pm 120 gives 69, so the
    			// cover turns from 360 to 291 degrees.
    			float value = (float) (pm / 600.0 * 345);
    			RotateAnimation rotateAnimation = new RotateAnimation(360f, 360f - value,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
    			rotateAnimation.setInterpolator(new AccelerateInterpolator());
    			// Higher values animate faster: 1500 ms up to 100, 1000 ms from 101 to 200, and
    			// 800 ms above 200. The counter and the rotation share this duration so they
    			// finish together.
    			int time = 1500;
    			if(pm>100 && pm<=200){
    				time = 1000;
    			}else if(pm >200){
    				time = 800;
    			}
    			air_quality_index.setTextValue(String.valueOf(pm),time);
    			if(DDScreenUtils.WIDTH < 800){
    				air_quality_index.setTextSize((DDScreenUtils.WIDTH / 800f) * 60);
    			}
    			rotateAnimation.setDuration(time);
    			// Keeps the cover at its final angle after the animation ends instead of snapping
    			// back.
    			rotateAnimation.setFillAfter(true);
    	    	// Falls back to a lookup by id if injection left im_cover null.
    	    	if(im_cover==null){
    	    		im_cover = (ImageView) findViewById(R.id.im_cover);
    	    		im_cover.startAnimation(rotateAnimation);
    	    	}else{
    	    		im_cover.startAnimation(rotateAnimation);
    	    	}
    		}
    	}
    }

}
