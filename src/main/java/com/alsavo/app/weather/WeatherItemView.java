/*
 * Stacks a black overlay under a WeatherCityView inside a full-screen FrameLayout. The overlay's
 * alpha follows the city view's scroll position through a ScrollerChange callback. City name and
 * show() pass straight through to the city view.
 */
package com.alsavo.app.weather;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.baseui.utils.DDScreenUtils;

public class WeatherItemView extends FrameLayout {

    private ImageView weatherBgView;
    private WeatherCityView cityView;
    ImageView v;

    public WeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        weatherBgView = new ImageView(context, null);
        weatherBgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DDScreenUtils.HEIGHT));

        cityView = new WeatherCityView(context, null);
        FrameLayout.LayoutParams cityViewLprms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The city view starts 45 dip below the top, leaving that strip to the overlay alone.
        cityViewLprms.topMargin = DDScreenUtils.toDip(45);
        cityView.setLayoutParams(cityViewLprms);
        
        v = new ImageView(getContext());
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        v.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha 0 makes the overlay fully transparent until the first scroll change.
        v.getBackground().setAlpha(0);
        addView(v);
        
        addView(cityView);
        
        cityView.setChange(new WeatherScrollerView.ScrollerChange() {
			
			@Override
			public void change(float currentPosition) {
				if(currentPosition<0){
					currentPosition = 0;
				}
				if(currentPosition>=300){
					currentPosition = 300;
				}
				if(currentPosition==WeatherItemView.this.currentPosition){
					return;
				}
				WeatherItemView.this.currentPosition = currentPosition;
				
				v.getBackground().setAlpha(new Float(currentPosition*0.5).intValue());
			}
		});
    }


	private float currentPosition = 0;
    public void setCityName(String cityName) {
        cityView.setCityName(cityName);
    }

    public void show(DDSqlite ddSqlite) {
        cityView.show(ddSqlite);
    }

    public String getCityName() {
        return cityView.getCityName();
    }
    
}
