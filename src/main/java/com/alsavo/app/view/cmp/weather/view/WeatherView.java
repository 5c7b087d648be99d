/*
 * Shows one city's weather as a card in one of four layouts, chosen by style. The host passes
 * margins, padding, style, shadow, corner, border and images through the setters, then calls
 * setWeather to build the transparent root, then getWeatherData to start loading. getWeatherData
 * picks a city from the processor, from a location lookup, or from the default. The result comes
 * back through mWeatherRequestCallback, which calls setView to inflate the layout, bind the bean
 * and apply the shape. A city broadcast and the refresh button both run getWeatherData again, and
 * the delayed and asynchronous steps share cityName and currentCity.
 */
package com.alsavo.app.view.cmp.weather.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.app.view.cmp.weather.R;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dweather.DDWeatherProcessor;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.commons.bean.DDWeatherBean;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;
import com.alsavo.widget.v3.DDImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("NewApi")
public class WeatherView extends FrameLayout {
	private Context context;

	/**
	 * Supplies the first stored city and the weather fetches; the callback is unregistered from it
	 * in onDetachedFromWindow.
	 */
	private DDWeatherProcessor weatherProcessor;

	/**
	 * Layout inflated by the latest setView; each call replaces it, and it carries the whole-card
	 * click listener.
	 */
	private View weatherView;

	/**
	 * City of the request in progress; the 2500 ms fallback in getWeatherData reads it to decide
	 * whether the default city is still needed.
	 */
	private String cityName;

	private String defaultCityName;

	/**
	 * City last handled by getWeatherData; if the first stored city equals it, no fetch is made
	 * and only the refresh spin is stopped.
	 */
	private String currentCity;

	/**
	 * These injected fields are filled by Injection.init2 each time setView inflates a layout, so
	 * before the first setView they are null; weather_refresh is null-checked for that reason.
	 */
	@InjectByName
	private TextView city_name;

	@InjectByName
	private TextView temperature_range;

	@InjectByName
	private TextView weather_brief;

	@InjectByName
	private TextView week_day;

	@InjectByName
	private TextView date_time;

	@InjectByName
	private TextView enter_detail;

	@InjectByName
	private LinearLayout change_city;

	@InjectByName
	private ImageView weather_refresh;

	@InjectByName
	private DDImageView iv_indexpic;

	@InjectByName
	private ImageView weather_img;

	@InjectByName
	private LinearLayout content_ll;

	@InjectByName
	private RelativeLayout indexpic_layout;

	@InjectByName
	private DDItemRootView item_root;

	@InjectByName
	private TextView current_time;

	@InjectByName
	private View iv_round;

	@InjectByName
	private DDImageView fixed_image;

	/**
	 * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one, where Sunday is 1.
	 */
	private String[] mDayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private int mCurrentDay;

	/**
	 * 该自定义view宽度
	 */
	private int weatherWidth;

	/**
	 * view外边距,不含另外在外层加上item_root后的外边距
	 */
	private int itemMarginLeft;
	private int itemMarginTop;
	private int itemMarginRight;
	private int itemMarginBottom;

	/**
	 * view内边距
	 */
	private int itemPaddingLeft;
	private int itemPaddingTop;
	private int itemPaddingRight;
	private int itemPaddingBottom;
	/**
	 * 样式
	 */
	private int style;
	/**
	 * 背景是图片还是颜色
	 */
	private boolean isImage;
	/**
	 * 背景颜色
	 */
	private DDImageColor backImageColor;
	/**
	 * 背景图片
	 */
	private Drawable background;
	/**
	 * When nonzero, setView loads this resource as a GIF into iv_indexpic and ignores the
	 * background drawable.
	 */
	private int backgroundImageId;

	/**
	 * 固定图片
	 */
	private Drawable fixedImage;
	/**
	 * Style 3 shows the fixed image only when the drawable is non-null and both sizes are
	 * positive.
	 */
	private int fixedImageWidth;
	private int fixedImageHeight;

	/**
	 * 是否具备点击功能
	 */
	private boolean click;

	/**
	 * Built by setWeather; setView clears it and adds the newly inflated layout, so it holds one
	 * layout at a time.
	 */
	private LinearLayout root;
	private DDBorder itemBorder;
	private DDShadow shadow;
	private DDCorner corner;
	/**
	 * Set only from a location result; style 2 shows it before the city, so a city from the
	 * processor or the default shows as a space then the city name.
	 */
	private String province = "";

	/*
	 * 标记广播是否在注册中
	 */
	private boolean mReceiverTag = false;

	/**
	 * Kept so the next setView can remove it before adding a new one, which leaves at most one
	 * listener on root's observer.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	/**
	 * Codes 1 and 3 both show the first bean. Any other code shows the object's text as a toast
	 * and calls setView(null), which inflates the layout with no data bound. If the object is
	 * null, toString throws, the catch shows the exception text, and setView(null) is skipped.
	 */
	private DDWeatherProcessor.WeatherRequestCallback mWeatherRequestCallback = new DDWeatherProcessor.WeatherRequestCallback() {

		@Override
		public void onGetRequestResult(int requestResult, Object object) {
			try {
				if (null != weather_refresh) {
					weather_refresh.clearAnimation();
				}
				switch (requestResult) {
				case 1: // SUCCESS
					DDLog.e("WeathertUnit", "WeatherRequestCallback, onGetRequestResult(), SUCCESS");
					// The cast is unchecked; a non-list object throws ClassCastException, which
					// the catch below turns into a toast.
					List<DDWeatherBean> dataList = (List<DDWeatherBean>) object;
					if (null != dataList && dataList.size() > 0) {
						setView(dataList.get(0));
					}
					break;
				case 3: // NEW
					DDLog.e("WeathertUnit", "WeatherRequestCallback, onGetRequestResult(), NEW");
					List<DDWeatherBean> lDatas = (List<DDWeatherBean>) object;
					if (null != lDatas && lDatas.size() > 0) {
						setView(lDatas.get(0));
					}
					break;
				default:
					DDLog.e("WeathertUnit", "WeatherRequestCallback, onGetRequestResult(), null");
					DDToast.showToast(context, object.toString());
					setView(null);
					break;
				}
			} catch (Exception e) {
				DDToast.showToast(context, e.toString());
			}
		}
	};

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		weatherProcessor = new DDWeatherProcessor();
		// The flag pairs each registration here or in onAttachedToWindow with one unregister in onDetachedFromWindow.
		if (!mReceiverTag) {
			mReceiverTag = true;
			// Registered on the passed context, the same one onDetachedFromWindow unregisters
			// from.
			context.registerReceiver(msgReceiver, new IntentFilter(DDConstants.ACTION_WEATHER_CITY));
		}
	}

	public void setSize(int weatherWidth) {
		this.weatherWidth = weatherWidth;
	}

	/**
	 * Applied to root by setWeather, so they must be set before it; a shadow reduces them there.
	 */
	public void setItemMargin(int itemMarginLeft, int itemMarginTop, int itemMarginRight, int itemMarginBottom) {
		this.itemMarginLeft = itemMarginLeft;
		this.itemMarginTop = itemMarginTop;
		this.itemMarginRight = itemMarginRight;
		this.itemMarginBottom = itemMarginBottom;
	}

	/**
	 * setView applies these to content_ll; style 2 uses only left and right there and for
	 * iv_round's margins, and style 3 also uses them to shrink the fixed image's corner radii.
	 */
	public void setItemPadding(int itemPaddingLeft, int itemPaddingTop, int itemPaddingRight, int itemPaddingBottom) {
		this.itemPaddingLeft = itemPaddingLeft;
		this.itemPaddingTop = itemPaddingTop;
		this.itemPaddingRight = itemPaddingRight;
		this.itemPaddingBottom = itemPaddingBottom;
	}

	/**
	 * 设置样式
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * 设置默认城市
	 * 
	 * @param defaultCityName
	 */
	public void setDefaultCityName(String defaultCityName) {
		this.defaultCityName = defaultCityName;
	}

	/**
	 * 设置背景图片
	 */
	public void setBackgroundImageSrc(Drawable background) {
		this.background = background;
	}

	/**
	 * 设置点击与否
	 * 
	 * @param click true添加onclick，false屏蔽onclick
	 */
	public void setOnclick(boolean click) {
		this.click = click;
	}

	private boolean getOnclick() {
		return click;
	}

	/**
	 * Removes any previous content, so setView must be called again afterwards to show data.
	 */
	public void setWeather() {
		root = new LinearLayout(context);
		root.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (shadow != null && shadow.enabled) {// 外层加上阴影
			// The shadow takes margin on the side it extends toward: offset_x -6 and offset_y 4
			// give left 6 and bottom 4, cutting the left margin by 6 and the bottom margin by 4.
			int left = shadow.offset_x < 0 ? (int) Math.abs(shadow.offset_x) : 0;
			int top = shadow.offset_y < 0 ? (int) Math.abs(shadow.offset_y) : 0;
			int right = shadow.offset_x > 0 ? (int) shadow.offset_x : 0;
			int bottom = shadow.offset_y > 0 ? (int) shadow.offset_y : 0;
			itemMarginLeft -= left;
			itemMarginTop -= top;
			itemMarginRight -= right;
			itemMarginBottom -= bottom;
		}
		lp.leftMargin = itemMarginLeft;
		lp.rightMargin = itemMarginRight;
		lp.topMargin = itemMarginTop;
		lp.bottomMargin = itemMarginBottom;
		removeAllViews();
		addView(root, lp);
	}

	/**
	 * Setting cityName here makes the pending 2500 ms fallback in getWeatherData do nothing once
	 * it runs.
	 */
	public void loadWeatherByDefaultCity() {
		cityName = TextUtils.isEmpty(defaultCityName) ? context.getString(R.string.alsavo_string_1068)
				: defaultCityName;
		weatherProcessor.addCity(cityName);
		weatherProcessor.fetchWeatherInfoFromDB(cityName, mWeatherRequestCallback);
	}

	/**
	 * Has three paths: with no stored city it asks for a location, with the same stored city as
	 * last time it only stops the spin, and otherwise it fetches the stored city.
	 */
	public void getWeatherData() {
		cityName = weatherProcessor.getFirstCity();
		DDLog.e("WeatherView", "getWeatherData(), cityName : " + cityName);
		if (TextUtils.isEmpty(cityName)) {
			// 如果无法定位，2500ms后使用默认城市天气。
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(cityName)) {
						loadWeatherByDefaultCity();
					}
				}
			}, 2500);
			DDMap.location(context, new DDLocationListener() {

				@Override
				public void onGetLocation(DDLocationInfo info) {
					province = info.getProvince();
					cityName = info.getCity();
					weatherProcessor.addCity(cityName);
					weatherProcessor.fetchWeatherInfoFromDB(cityName, mWeatherRequestCallback);
					DDLog.e("WeatherView", "getWeatherData(), onGetLocation cityName : " + cityName);
				}

				@Override
				public void onLocationFail(String message) {
					loadWeatherByDefaultCity();
					DDLog.e("WeatherView", "getWeatherData(), onLocationFail cityName : " + cityName);
				}
			});
			// Returns before currentCity is updated, so the next call still compares against the
			// city from the earlier call.
			return;
		} else {
			// With the same city, no fetch is made, so nothing else stops the spin that refresh
			// started; it is cleared after 2000 ms.
			if (!TextUtils.isEmpty(currentCity) && currentCity.equals(cityName)) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null != weather_refresh) {
							weather_refresh.clearAnimation();
						}
					}
				}, 2000);
			} else {
				weatherProcessor.fetchWeatherInfoFromDB(cityName, mWeatherRequestCallback);
			}
		}
		currentCity = cityName;
	}

	/**
	 * 根据style替换view为style对应view
	 */
	public void setView(DDWeatherBean bean) {
		int[] viewIds = { R.layout.cmp_weather_1, R.layout.cmp_weather_2, R.layout.cmp_weather_3, R.layout.cmp_weather_4 };
		int viewId = viewIds[0];
		if (style >= 0 && style < viewIds.length) {
			viewId = viewIds[style];
		}
		weatherView = DDUIApplication.getView(getContext(), viewId);
		// Points every injected field at the views of the new layout; the old layout's views are
		// dropped by root.removeAllViews below.
		Injection.init2(this, weatherView);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		root.removeAllViews();
		root.addView(weatherView, lp);
		setWeatherData(bean);

		// The cast requires indexpic_layout's parent in each style layout to be a LinearLayout.
		LinearLayout.LayoutParams indexLp = (LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
		indexLp.gravity = Gravity.CENTER;

		/**
		 * 使弧形随宽度变化
		 */
		if (mLayoutListener != null) {
			// Each setView adds a new listener, so removing the old one keeps a listener from an
			// earlier layout from running again.
			root.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
		}
		mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Only style 2 derives its height from its width: a width of 1000 px gives a
				// height of 370 px.
				// A size is set only when it changes: setting the params asks for another layout, which ends here again.
				if (2 == style && indexpic_layout.getHeight() != (int) (indexpic_layout.getWidth() * 0.37)) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
					lp.height = (int) (indexpic_layout.getWidth() * 0.37);
					indexpic_layout.setLayoutParams(lp);
				}
				// In every style the image is sized to match its container, and only when the
				// sizes differ, which stops repeated layouts.
				ViewGroup.LayoutParams layoutParams = iv_indexpic.getLayoutParams();
				if (layoutParams.height != indexpic_layout.getHeight() || layoutParams.width != indexpic_layout.getWidth()) {
					layoutParams.height = indexpic_layout.getHeight();
					layoutParams.width = indexpic_layout.getWidth();
					iv_indexpic.setLayoutParams(layoutParams);
				}
			}
		};
		root.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

		if (shadow != null && shadow.enabled) {
			// 恢复默认gravity
			indexLp.gravity = -1;
			// Mirrors setWeather: with offset_x -6 and offset_y 4, this view gets a left margin of
			// 6 and a bottom margin of 4. Root's margins were cut by the same amounts, so the card
			// keeps its place and the shadow fills the freed space.
			int indexLeft = shadow.offset_x < 0 ? (int) Math.abs(shadow.offset_x) : 0;
			int indexTop = shadow.offset_y < 0 ? (int) Math.abs(shadow.offset_y) : 0;
			int indexRight = shadow.offset_x > 0 ? (int) shadow.offset_x : 0;
			int indexBottom = shadow.offset_y > 0 ? (int) shadow.offset_y : 0;
			indexLp.leftMargin = 0 + indexLeft;
			indexLp.topMargin = 0 + indexTop;
			indexLp.rightMargin = 0 + indexRight;
			indexLp.bottomMargin = 0 + indexBottom;
		} else {
			indexLp.leftMargin = 0;
			indexLp.topMargin = 0;
			indexLp.rightMargin = 0;
			indexLp.bottomMargin = 0;
		}
		// Height is reset to WRAP_CONTENT on every inflation; for style 2 the layout listener then
		// replaces it with 0.37 times the width.
		indexLp.width = LayoutParams.MATCH_PARENT;
		indexLp.height = LayoutParams.WRAP_CONTENT;

		// Style 2 drops vertical padding, and iv_round follows only the horizontal padding.
		if (style == 2) {
			content_ll.setPadding(itemPaddingLeft, 0, itemPaddingRight, 0);
			RelativeLayout.LayoutParams rr = (RelativeLayout.LayoutParams) iv_round.getLayoutParams();
			rr.leftMargin = itemPaddingLeft;
			rr.rightMargin = itemPaddingRight;
			iv_round.setLayoutParams(rr);
		} else {
			content_ll.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);
		}
		if (backgroundImageId != 0) {
			DDImageLoader.loadGifImage(getContext(), backgroundImageId, iv_indexpic);
		} else {
			iv_indexpic.setImageDrawable(background);
		}
		indexpic_layout.setLayoutParams(indexLp);
		iv_indexpic.setShapeMode(1);
		// A single radius taken from the left-top corner alone.
		iv_indexpic.setRadius(corner.left_top);
		if (itemBorder != null && itemBorder.enabled) {
			iv_indexpic.setStrokeWidth((int) itemBorder.getLeftWidth(), (int) itemBorder.getTopWidth(), (int) itemBorder.getRightWidth(),
					(int) itemBorder.getBottomWidth());
			iv_indexpic.setStrokeColor(itemBorder.getLeftIntColor(), itemBorder.getTopIntColor(), itemBorder.getRightIntColor(),
					itemBorder.getBottomIntColor());
		}
		// The outline of item_root comes from corner and shadow, with no border.
		item_root.initOutLineHelper(null, corner, shadow, item_root);
		// Listeners are set again because every inflation creates new views.
		setListeners();
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	private void setWeatherData(DDWeatherBean bean) {
		if (bean != null) {
			city_name.setText(bean.getCity_name());
			temperature_range.setText(bean.getTemp_range());
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(new Date(bean.getUpdate_time()));
			// A Wednesday update gives DAY_OF_WEEK 4, so mCurrentDay is 3 and the fourth day name
			// is shown.
			mCurrentDay = cal.get(Calendar.DAY_OF_WEEK) - 1;

			String hourMinute = getFormatDate(bean.getUpdate_time(), "HH:mm");
			switch (style) {
			case 0:
				// Uses the first image URL; an empty list throws, and the callback's catch shows
				// that as a toast.
				DDImageLoader.loadImage(context, bean.getImage_url_list().get(0), weather_img);
				weather_brief.setText(bean.getWeather_brief());
				week_day.setText(mDayNames[mCurrentDay % 7]);
				date_time.setText(getFormatDate(bean.getUpdate_time(), "MM/dd"));
				break;
			case 1:
				DDImageLoader.loadImage(context, bean.getImage_url_list().get(0), weather_img);
				weather_brief.setText(bean.getWeather_brief());
				week_day.setText(mDayNames[mCurrentDay % 7]);
				date_time.setText(getFormatDate(bean.getUpdate_time(), "MM/dd"));
				break;
			case 2:
				DDImageLoader.loadImage(context, bean.getImage_url_list().get(0), weather_img);
				
				date_time.setText(getFormatDate(bean.getUpdate_time(), "MM.dd.yyyy"));
				current_time.setText(hourMinute);
				
				// Style 2 replaces the range set above with the current temperature, and prefixes
				// the province to the city.
				temperature_range.setText(bean.getCur_temp() + "℃");
				city_name.setText(province + " " + bean.getCity_name());
				break;
			case 3:
				weather_brief.setText(bean.getWeather_brief());
				if (fixedImage != null && fixedImageWidth > 0 && fixedImageHeight > 0) {
					fixed_image.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams fixedParams = fixed_image.getLayoutParams();
					fixedParams.width = fixedImageWidth;
					fixedParams.height = fixedImageHeight;
					fixed_image.setLayoutParams(fixedParams);
					fixed_image.setImageDrawable(fixedImage);
					// Clips corners only when the padding sits far enough inside the radius. For
					// right_top 30 with top and right padding 3, 729 + 729 = 1458 exceeds 1.4 ×
					// 900 = 1260, so it is clipped. With padding 4 and a radius of 20, 256 + 256 =
					// 512 does not exceed 560, so it is not.
					if ((Math.pow(((corner.right_top - itemPaddingTop)), 2) + Math.pow(((corner.right_top - itemPaddingRight)), 2)) > 1.4
							* Math.pow(corner.right_top, 2)
							|| (Math.pow(((corner.right_bottom - itemPaddingBottom)), 2) + Math.pow(((corner.right_bottom - itemPaddingRight)), 2)) > 1.4
									* Math.pow(corner.right_bottom, 2)) {
						fixed_image.setShapeMode(1);
						// The radius shrinks by the diagonal of the padding: 30 − (int) sqrt(18) =
						// 30 − 4 = 26. A negative result is passed as 0, and the first and third
						// radii are always 0.
						int rtR = (int) corner.right_top - (int) Math.sqrt(itemPaddingTop * itemPaddingTop + itemPaddingRight * itemPaddingRight);
						int rbR = (int) corner.right_bottom - (int) Math.sqrt(itemPaddingBottom * itemPaddingBottom + itemPaddingRight * itemPaddingRight);
						fixed_image.setRadius(0.00f, rtR > 0 ? rtR : 0.00f, 0.00f, rbR > 0 ? rbR : 0.00f);
					}
				} else {
					fixed_image.setVisibility(View.GONE);
				}

				current_time.setText(hourMinute);
				temperature_range.setText(bean.getCur_temp() + "℃");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Attaches only to views that are non-null after the latest injection.
	 */
	private void setListeners() {
		if (null != weatherView) {
			weatherView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getOnclick()) {
						DDController.goToWeather(context);
					} else {
						DDToast.showToast(context, context.getString(R.string.alsavo_string_805));
					}
				}
			});
		}

		if (null != enter_detail) {
			enter_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DDController.goToWeather(context);
				}
			});
		}
		if (null != change_city) {
			change_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DDController.goToWeatherCityManager(context);
				}
			});
		}
		if (null != weather_refresh) {
			weather_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					refresh();
				}
			});
		}
	}

	/**
	 * Any broadcast with the weather-city action reruns the lookup and starts the refresh spin.
	 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), DDConstants.ACTION_WEATHER_CITY)) {
				refresh();
			}
		}

	};

	/**
	 * The spin stops when the callback clears it, or after 2000 ms in the same-city path of
	 * getWeatherData.
	 */
	private void refresh() {
		if (null != weather_refresh) {
			// 天气旋转刷新的动画效果
			weather_refresh.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate));
		}
		getWeatherData();
	}

	private String getFormatDate(String time, String format) {
		// Date(String) parses the stored update time, and SimpleDateFormat formats it with the
		// default time zone and locale; a new formatter is made on each call.
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again after a detach, so a view that is reattached gets broadcasts again.
		if (!mReceiverTag) {
			mReceiverTag = true;
			context.registerReceiver(msgReceiver, new IntentFilter(DDConstants.ACTION_WEATHER_CITY));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
			// The flag is cleared before unregistering, so an IllegalArgumentException from a
			// receiver that is not registered is caught and not retried.
			if (mReceiverTag) {
				mReceiverTag = false;
				context.unregisterReceiver(msgReceiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Sits outside the try so the callback is unregistered even when unregistering the
		// receiver throws.
		if (weatherProcessor != null) {
			weatherProcessor.unregisterCallback(mWeatherRequestCallback);
		}
	}

	public void setBorder(DDBorder itemBorder) {
		this.itemBorder = itemBorder;
	}

	public void setShadow(DDShadow shadow) {
		this.shadow = shadow;
	}

	public void setFixedImage(Drawable fixedImage) {
		this.fixedImage = fixedImage;
	}

	public void setFixedImageWidth(float imageWidth) {
		// The size is truncated, so 48.9 becomes 48; a result of 0 hides the fixed image in style
		// 3.
		fixedImageWidth = (int) imageWidth;
	}

	public void setFixedImageHeight(float imageHeight) {
		fixedImageHeight = (int) imageHeight;
	}

	public void setBackgroundImageId(int backgroundImageId) {
		this.backgroundImageId = backgroundImageId;
	}

	public void setCorner(DDCorner corner) {
		// Must be set before setView, which reads left_top, right_top and right_bottom without a
		// null check.
		this.corner = corner;
	}

	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}

	public void setBackImageColor(DDImageColor backImageColor) {
		this.backImageColor = backImageColor;
	}
}
