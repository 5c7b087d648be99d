package com.alsavo.baseui.dweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.manager.main.MgrTestSupport;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class DDWeatherViewTest {

    /** The weather card on a screen, for a user whose first city is 杭州市. */
    private static DDWeatherView card() throws Exception {
        BaseuiTestSupport.startBackend(); // the preview's app config names the weather API ("...?format=json") and the client
        Method initSqlite = DDApplication.class.getDeclaredMethod("initSqlite");
        initSqlite.setAccessible(true);
        initSqlite.invoke(DDApplication.getApp());
        new DDWeatherProcessor().addCity("杭州市");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDWeatherView card = new DDWeatherView(activity, null);
        activity.setContentView(card);
        return card;
    }

    /** The weather card shows today's weather of the user's first city, fetched from the weather API. */
    @Test
    public void showsWeatherOfFirstCity() throws Exception {
        DDWeatherView card = card();
        card.init();
        long end = System.currentTimeMillis() + 10000;
        while (!card.isLoaded() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(card.isLoaded());
        assertEquals("杭州市", card.tv_city.getText().toString());
        assertTrue(card.tv_temperature.getText().toString().endsWith("℃"));
        assertEquals(View.GONE, card.btn_load.getVisibility());
    }

    /** After a failed load the card shows its load button; a tap on it loads the weather. */
    @Test
    public void loadButtonLoadsTheWeatherAfterAFailedLoad() throws Exception {
        DDWeatherView card = card();
        String detailUrl = DDConfig.appConfig.api.weather.detailUrl;
        DDConfig.appConfig.api.weather.detailUrl = "http://127.0.0.1:1/weather/detail/"; // the weather API does not answer
        try {
            card.init();
            BaseuiTestSupport.waitFor(() -> card.btn_load.getVisibility() == View.VISIBLE);
        } finally {
            DDConfig.appConfig.api.weather.detailUrl = detailUrl;
        }
        MgrTestSupport.tap(card.btn_load);
        BaseuiTestSupport.waitFor(card::isLoaded);
        assertEquals("杭州市", card.tv_city.getText().toString());
    }
}
