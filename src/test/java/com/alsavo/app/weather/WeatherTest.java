package com.alsavo.app.weather;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.dbbean.DDWeatherCityBean;
import com.alsavo.baseui.dweather.DDWeatherProcessor;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * A city found by name in the add screen is added to the user's cities; the city list shows it,
     * and the weather screen shows its weather from the weather API.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void addsCityListsItAndShowsItsWeather() throws Exception {
        BaseuiTestSupport.startBackend(); // the preview's app config names the weather API
        Method initSqlite = DDApplication.class.getDeclaredMethod("initSqlite");
        initSqlite.setAccessible(true);
        initSqlite.invoke(DDApplication.getApp());
        DDApplication.getDb().deleteAll(DDWeatherCityBean.class); // no city that an earlier test of this JVM added

        WeatherAddCityActivity add = Robolectric.buildActivity(WeatherAddCityActivity.class).setup().get();
        ListView found = add.findViewById(R.id.listView);
        ((EditText) add.findViewById(R.id.editText)).setText("杭");
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(new DDWeatherProcessor().getCustomerCities().contains("杭州市"));

        WeatherCityActivity cities = Robolectric.buildActivity(WeatherCityActivity.class).setup().get();
        ListView list = cities.findViewById(R.id.listView);
        assertEquals("杭州市", list.getAdapter().getItem(list.getAdapter().getCount() - 1));

        DDWeatherActivity weather = Robolectric.buildActivity(DDWeatherActivity.class).setup().get();
        await(() -> {
            TextView brief = weather.findViewById(R.id.weather_brief);
            return brief != null && brief.getText().length() > 0;
        });
        TextView brief = weather.findViewById(R.id.weather_brief);
        assertTrue(Arrays.asList("晴", "多云", "阴", "小雨").contains(brief.getText().toString()));
        // the day strip's cells (a third of the screen each) show whole: the last day's temperature ends inside the strip
        android.view.ViewGroup days = weather.findViewById(R.id.ll_weather_date_unit);
        android.view.ViewGroup last = (android.view.ViewGroup) days.getChildAt(days.getChildCount() - 1);
        TextView temp = (TextView) last.getChildAt(2);
        int[] strip = new int[2], at = new int[2];
        days.getLocationInWindow(strip);
        temp.getLocationInWindow(at);
        assertTrue(days.getChildCount() == 3 && at[0] + temp.getPaint().measureText(temp.getText().toString()) <= strip[0] + days.getWidth());
        DDApplication.getDb().deleteAll(DDWeatherCityBean.class); // the preview's weather page of a later test shows the app's city
    }

    /**
     * The weather card opens the weather screens by their private paths: with no city the card's load button opens the
     * add-city screen (addcity), then a tap on the card opens the weather screen (weather), whose white title (the city)
     * lies on the weather picture.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void weatherCardOpensTheWeatherScreens() throws Exception {
        BaseuiTestSupport.startBackend();
        Method initSqlite = DDApplication.class.getDeclaredMethod("initSqlite");
        initSqlite.setAccessible(true);
        initSqlite.invoke(DDApplication.getApp());
        DDApplication.getDb().deleteAll(DDWeatherCityBean.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.alsavo.baseui.dweather.DDWeatherView card = new com.alsavo.baseui.dweather.DDWeatherView(host, null);
        host.setContentView(card);
        card.init(); // no city and no location fix: the card offers its load button
        android.view.View load = card.findViewById(R.id.btn_load);
        await(() -> load.getVisibility() == android.view.View.VISIBLE);
        load.performClick();
        Activity add = com.alsavo.member.MemberPagesTest.start(host);
        assertTrue(add instanceof WeatherAddCityActivity);
        ListView found = add.findViewById(R.id.listView);
        ((EditText) add.findViewById(R.id.editText)).setText("杭");
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).performClick();

        card.performClick();
        Activity weather = com.alsavo.member.MemberPagesTest.start(host);
        assertTrue(weather instanceof DDWeatherActivity);
        await(() -> ((TextView) weather.findViewById(R.id.weather_brief)).getText().length() > 0);
        assertTrue(com.alsavo.manager.main.MgrTestSupport.texts(weather).contains("杭州市"));
        android.view.View title = weather.findViewById(R.id.root_view).getRootView().findViewWithTag(300);
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(360 * 2, 640 * 2, android.graphics.Bitmap.Config.ARGB_8888);
        weather.getWindow().getDecorView().draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        title.getLocationInWindow(at);
        int behind = shot.getPixel(at[0] - 8, at[1] + title.getHeight() / 2);
        shot.recycle();
        // the title's white reads on what lies behind it (the picture, not the window's light grey)
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(android.graphics.Color.WHITE, behind | 0xFF000000) > 3);
        DDApplication.getDb().deleteAll(DDWeatherCityBean.class);
    }
}
