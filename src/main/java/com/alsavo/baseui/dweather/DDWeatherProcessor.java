/*
 * Keeps the user's weather cities in a local database table ordered by a pos column, and fetches
 * weather JSON for a city from the network or from a cache keyed by request URL.
 * getCustomerCities, delCity, switchPosition and addCity together keep positions contiguous from
 * 0, with a newly added city placed first. Fetch calls register their callback in a shared list,
 * and every result, whether cached SUCCESS, fresh NEW or FAIL with an error string, goes to every
 * callback still registered, not only the requester. Callbacks stay registered until
 * unregisterCallback is called.
 */
package com.alsavo.baseui.dweather;

import android.text.TextUtils;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.db.table.TableInfo;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.utils.DDConvertUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.commons.bean.DDWeatherBean;
import com.alsavo.commons.bean.DDWeatherIndexBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.dbbean.DDWeatherCityBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDWeatherProcessor {

	/**
	 * Source-only marker for int values meant to be SUCCESS, FAIL or NEW; it enforces nothing by
	 * itself.
	 */
	@Retention(value = RetentionPolicy.SOURCE)
	public @interface ResultScope {
	}

	/**
	 * SUCCESS is sent for cached data, NEW after a network response has been parsed and cached,
	 * and FAIL together with an error message string.
	 */
	public static final int SUCCESS = 1; // 返回成功
	public static final int FAIL    = 2; // 返回出错
	public static final int NEW     = 3; // 访问网络成功

	public interface WeatherRequestCallback {
		/**
		 * 网络数据返回回调
		 *
		 * @param resultType 获取到的数据的信息 成功/失败
		 * @param obj        成功则是List<DDWeatherBean>, 失败则是String: errStr
		 */
		void onGetRequestResult(@ResultScope int resultType, Object obj);
	}

	private DDSqlite mDb;
	/**
	 * Created lazily by storeCallback and shared by all requests made on this instance.
	 */
	private List<WeatherRequestCallback> mCallbacks;

	public DDWeatherProcessor() {
		mDb = DDApplication.getDb();
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles single quotes so a name such as Xi'an becomes Xi''an inside the quoted SQL
		// literals built below.
		return value == null ? null : value.replace("'", "''");
	}

	// 获取所有的城市列表
	public List<String> getCustomerCities() {
		List<String> cities = new ArrayList<String>();

		try {
			// Any exception is swallowed, so a failing read yields an empty list.
			List<DDWeatherCityBean> list = mDb.findAll(DDWeatherCityBean.class, "pos", "ASC");
			if (list != null) {
				if (list.size() > 0) {
					DDWeatherCityBean cityBean = null;
					for (int i = 0, size = list.size(); i < size; i++) {
						cityBean = list.get(i);
						// Renumbers rows by their sorted order and writes only the rows that
						// changed, so stored positions 0, 2, 5 become 0, 1, 2. Reading the list
						// therefore also closes gaps.
						if (cityBean.pos != i) {
							cityBean.pos = i;
							mDb.update(cityBean);
						}
						cities.add(cityBean.cityname);
					}
				}
			}
		} catch (Exception e) {
		}

		return cities;
	}

	// 获得第一个城市信息
	public String getFirstCity() {
		List<DDWeatherCityBean> list = mDb.findAll(DDWeatherCityBean.class, "pos", "ASC");
		// With no cities stored this returns an empty string.
		if (list != null && list.size() > 0) {
			DDWeatherCityBean cityBean = list.get(0);
			return cityBean.cityname;
		}
		return "";
	}

	// 删除一个城市
	public int delCity(String city, int pos) {
		TableInfo tableInfo = TableInfo.get(DDWeatherCityBean.class);
		String name = escapeSql(city);
		// Rows are deleted by name; the pos argument comes from the caller and is not checked
		// against the deleted row.
		mDb.deleteByWhere(DDWeatherCityBean.class, "cityname='" + name + "'");

		// Closes the gap left by the deleted row: deleting pos 1 from 0,1,2,3 turns the remaining
		// 0,2,3 into 0,1,2. The method returns 1 in every case.
		String sql = "update " + tableInfo.getTableName() + " SET pos = pos-1 where pos > " + pos;
		mDb.exeSqlString(sql);
		return 1;
	}

	// 移动城市位置
	// 将fromPos的城市, 移动到toPos位置, 中间影响的城市的位置做出同一顺延, 顺延的规则:
	// 上滑, toPos <= i < fromPos pos后移一位
	// 下滑, fromPos < i <= toPos pos前移一位
	public int switchPosition(int fromPos, int toPos) {
		TableInfo tableInfo = TableInfo.get(DDWeatherCityBean.class);

		// 1. 标记要移动到toPos位置城市pos为-1
		String sql1 = "update " + tableInfo.getTableName() + " SET pos = '-1' where pos = " + fromPos;
		mDb.exeSqlString(sql1);

		// 2.1. pos后移
		if (fromPos > toPos) {
			String sql2 = "update " + tableInfo.getTableName() + " SET pos = pos+1 where pos >= " + toPos + " and pos < " +
					fromPos;
			mDb.exeSqlString(sql2);
		}
		// 2.2. pos前移
		else if (fromPos < toPos) {
			String sql2 = "update " + tableInfo.getTableName() + " SET pos = pos-1 where pos > " + fromPos + " and pos <= " +
					toPos;
			mDb.exeSqlString(sql2);
		}

		// 3. 修改要移动到toPos位置城市pos为toPos
		String sql3 = "update " + tableInfo.getTableName() + " SET pos = " + toPos + " where pos = '-1'";
		mDb.exeSqlString(sql3);

		return 1;
	}

	// 添加一个城市信息
	public int addCity(String cityname) {
		String where = "cityname='" + escapeSql(cityname) + "'";
		List<DDWeatherCityBean> cityList = mDb.findAllByWhere(DDWeatherCityBean.class, where);
		// A name that already exists is rejected with -1 and nothing is saved.
		if (cityList != null && cityList.size() > 0) {
			return -1;
		}
		DDWeatherCityBean cityBean = new DDWeatherCityBean();
		cityBean.cityname = cityname;
		// getCustomerCities renumbers the rows before they are counted, so the new row takes the
		// first free position at the tail.
		cityBean.pos = getCustomerCities().size();// 先放在末尾, 再移动到最前
		cityBean.updatetime = "0";
		mDb.save(cityBean);
		// Moving the new row from the tail to 0 shifts every other city down by one: with A at 0
		// and B at 1, adding C saves it at 2 and ends with C, A, B.
		switchPosition(cityBean.pos, 0);
		return 1;
	}

	// 读取城市更新时间
	private long getUpdateTime(String city) {
		String where = "cityname='" + escapeSql(city) + "'";
		DDWeatherCityBean cityBean = mDb.findByWhere(DDWeatherCityBean.class, where);
		// A missing row yields 0; a newly added city stores "0", which is read as never updated.
		return cityBean != null ? DDConvertUtils.toLong(cityBean.updatetime) : 0;
	}

	// 设置城市更新时间
	private void setUpdateTime(String city, long updateTime) {
		String where = "cityname='" + escapeSql(city) + "'";
		DDWeatherCityBean cityBean = mDb.findByWhere(DDWeatherCityBean.class, where);
		if (cityBean != null) {
			// The time is stored as epoch milliseconds in string form.
			cityBean.updatetime = updateTime + "";
			mDb.update(cityBean);
		}
	}

	/**
	 * 获取指定城市的天气数据
	 */
	public void fetchWeatherInfoFromNetwork(String city, WeatherRequestCallback callback) {
		// Skips the cache and always issues a network request.
		getWeatherInfo(city, false, callback);
	}

	/**
	 * 获取指定城市的天气数据
	 *
	 * @param city         城市名称
	 * @param canReadCache 是否从缓存去数据
	 * @param callback     回调
	 */
	private void getWeatherInfo(final String city, boolean canReadCache, final WeatherRequestCallback callback) {
		// The callback is registered before any dispatch, so it also receives the cached result
		// delivered synchronously below.
		storeCallback(callback);
		long updateTime = getUpdateTime(city);
		String url = getWeatherUrl(city);
		if (!canReadCache) {
			tryReturnFromNetwork(city, url);
			return;
		}
		// Cache entries are keyed by the full request URL, which includes the encoded city name.
		DDCacheBean cacheBean = DDCacheUtils.readCache(mDb, url);
		boolean needNet = true;
		if (cacheBean != null) {
			needNet = false;
			// Cached JSON is parsed again and delivered as SUCCESS before this method returns.
			dispatchResult(SUCCESS, getWeatherList(cacheBean.getData()));
		}
		// 有缓存时不请求网络, 没有缓存时请求网络
		if (cacheBean != null && updateTime != 0 && System.currentTimeMillis() - updateTime <= 1000 * 60 * 60) {
			needNet = false;
		}
		// A network request is made only when no cache entry was found.
		if (needNet) {
			tryReturnFromNetwork(city, url);
		}
	}

	// 保存callback
	private void storeCallback(WeatherRequestCallback callback) {
		ensureCallbackList();
		// Registering the same callback twice is ignored, so each callback gets each result once.
		if (mCallbacks.contains(callback)) {
			return;
		}
		mCallbacks.add(callback);
	}

	// 销毁callback
	public void unregisterCallback(WeatherRequestCallback callback) {
		// Nothing has been registered yet, so there is nothing to remove.
		if (mCallbacks == null) {
			return;
		}
		mCallbacks.remove(callback);
	}

	// 初始化List
	private void ensureCallbackList() {
		if (mCallbacks == null) {
			mCallbacks = new ArrayList<>();
		}
	}

	// 从网络获取返回
	private void tryReturnFromNetwork(final String city, final String url) {
		try {
			// A success path parses the response, stores the raw string as the cache entry for
			// this URL, records the city's update time and then dispatches NEW. An exception
			// thrown by the request call itself is swallowed, and no callback is notified.
			DDHttp.GET(url, new RequestCallBack<String>() {
				@Override
				public void onResponse(String response) {
					List<DDWeatherBean> list = getWeatherList(response);
					DDCacheUtils.saveCache(mDb, new DDCacheBean(url, response));
					// 更新city的时间
					setUpdateTime(city, System.currentTimeMillis());
					dispatchResult(NEW, list);
				}

				@Override
				public void onError(NetCode err) {
					// The network-error and failure paths both dispatch FAIL with the same
					// localized message string.
					dispatchResult(FAIL, DDApplication.getApp().getString(R.string.alsavo_string_569));
				}

				@Override
				protected void onFail(int code, String msg) {
					dispatchResult(FAIL, DDApplication.getApp().getString(R.string.alsavo_string_569));
				}
			});
		} catch (Exception e) {
		}
	}

	// 反向遍历数据返回
	private void dispatchResult(@ResultScope int resultStatus, Object obj) {
		// The list is never null here because storeCallback has already run. Walking from the end
		// means a callback that unregisters itself during its call only shifts entries that were
		// already notified, so none of the remaining callbacks is skipped.
		for (int i = mCallbacks.size() - 1; i >= 0; i--) {
			WeatherRequestCallback callback = mCallbacks.get(i);
			callback.onGetRequestResult(resultStatus, obj);
		}
	}

	/**
	 * 读取指定城市的天气数据(先读缓存, 缓存没有数据, 则请求网络)
	 */
	public void fetchWeatherInfoFromDB(String city, WeatherRequestCallback callback) {
		// Serves cached data first and falls back to the network only when no cache entry exists.
		getWeatherInfo(city, true, callback);
	}

	private static String getWeatherUrl(String city) {
		DDUrlBuilder builder = new DDUrlBuilder(DDConfig.getWeatherUrl());
		// The city name is UTF-8 encoded before it is added as the name parameter, alongside the
		// app id and key constants.
		city = DDStringUtils.utf8Encode(city);
		builder.add("name", city);
		builder.add("appid", DDConstants.APP_ID);
		builder.add("appkey", DDConstants.APP_KEY);
		return builder.toString();
	}

	/**
	 * The response is a JSON array: element 0 holds current conditions with air-quality, real-time
	 * and index details, and later elements are forecast days with temperature, report, wind,
	 * date, icons and high/low values.
	 */
	private List<DDWeatherBean> getWeatherList(String json) {

		List<DDWeatherBean> ddWeatherBeanList = new ArrayList<DDWeatherBean>();
		try {
			// Invalid JSON is caught below and yields an empty list.
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				DDWeatherBean dw = new DDWeatherBean();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				try {
					if (i == 0) {
						// 当前天气
						dw.setCity_name(DDJsonUtils.parseJsonBykey(jsonObject, "name"));
						dw.setRay(DDJsonUtils.parseJsonBykey(jsonObject, "zwx"));
						dw.setTemp_range(DDJsonUtils.parseJsonBykey(jsonObject, "temp"));
						dw.setWeather_brief(DDJsonUtils.parseJsonBykey(jsonObject, "report"));

						dw.setWind_level(DDJsonUtils.parseJsonBykey(jsonObject, "fx"));
						dw.setUpdate_time(DDJsonUtils.parseJsonBykey(jsonObject, "format_update_time"));
						dw.setFormat_date(DDJsonUtils.parseJsonBykey(jsonObject, "format_date"));
						ArrayList<DDWeatherIndexBean> ddWeatherIndexList = new ArrayList<DDWeatherIndexBean>();
						try {
							if (jsonObject.has("zs")) {
								// The index list is read as a string and parsed again as a JSON
								// array.
								JSONArray weatherIndexs = new JSONArray(jsonObject.getString("zs"));

								for (int j = 0; j < weatherIndexs.length(); j++) {
									DDWeatherIndexBean weatherIndex = new DDWeatherIndexBean();
									JSONObject weatherIndexObj = weatherIndexs.getJSONObject(j);
									weatherIndex.setName(DDJsonUtils.parseJsonBykey(weatherIndexObj, "name"));
									weatherIndex.setHint(DDJsonUtils.parseJsonBykey(weatherIndexObj, "hint"));
									weatherIndex.setDes(DDJsonUtils.parseJsonBykey(weatherIndexObj, "des"));
									if (!TextUtils.isEmpty(DDJsonUtils.parseJsonBykey(weatherIndexObj, "img"))) {
										JSONObject img = new JSONObject(DDJsonUtils.parseJsonBykey(weatherIndexObj, "img"));
										// Image URLs are built by joining the host, dir, filepath
										// and filename fields in that order.
										weatherIndex.setImgUrl(DDJsonUtils.parseJsonBykey(img, "host") + DDJsonUtils.parseJsonBykey(img, "dir") + DDJsonUtils.parseJsonBykey(img, "filepath") + DDJsonUtils.parseJsonBykey(img, "filename"));
									}
									ddWeatherIndexList.add(weatherIndex);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dw.setWeather_index_list(ddWeatherIndexList);

						try {
							if (jsonObject.has("pm25_data")) {
								// Air-quality values come from the nested pm25_data.avg object; a
								// missing key at either level leaves those fields unset.
								JSONObject pm25Arr = new JSONObject(jsonObject.getString("pm25_data"));
								if (pm25Arr.has("avg")) {
									JSONObject pm25 = new JSONObject(pm25Arr.getString("avg"));
									dw.setAir_index(DDJsonUtils.parseJsonBykey(pm25, "aqi"));
									dw.setAir_quality(DDJsonUtils.parseJsonBykey(pm25, "quality"));
									dw.setPm2_5(DDJsonUtils.parseJsonBykey(pm25, "pm2_5"));
									dw.setPm10(DDJsonUtils.parseJsonBykey(pm25, "pm10"));
									dw.setNo2(DDJsonUtils.parseJsonBykey(pm25, "no2"));
									dw.setSo2(DDJsonUtils.parseJsonBykey(pm25, "so2"));
									dw.setCo(DDJsonUtils.parseJsonBykey(pm25, "co"));
									dw.setO3(DDJsonUtils.parseJsonBykey(pm25, "o3"));
									dw.setAir_refresh_time(DDJsonUtils.parseJsonBykey(pm25, "update_time"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if (jsonObject.has("realtime")) {
								JSONObject realtime = new JSONObject(jsonObject.getString("realtime"));

								dw.setHumidity(DDJsonUtils.parseJsonBykey(realtime, "humidity"));
								dw.setCur_temp(DDJsonUtils.parseJsonBykey(realtime, "temperature"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						ArrayList<String> image_url_list = new ArrayList<String>();
						try {
							// A missing or invalid icon array leaves this day with an empty icon
							// list.
							JSONArray pics = new JSONArray(jsonObject.getString("icon"));

							for (int j = 0; j < pics.length(); j++) {
								JSONObject picObj = pics.getJSONObject(j);
								image_url_list.add(DDJsonUtils.parseJsonBykey(picObj, "host") + DDJsonUtils.parseJsonBykey(picObj, "dir") + DDJsonUtils.parseJsonBykey(picObj, "filepath") + DDJsonUtils.parseJsonBykey(picObj, "filename"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						dw.setImage_url_list(image_url_list);
						try {
							JSONArray bgArr = new JSONArray(jsonObject.getString("bg_image"));
							// Only the first background image is used; any parse failure sets the
							// URL to null.
							JSONObject bg = bgArr.getJSONObject(0);
							dw.setBg_img_url(
									DDJsonUtils.parseJsonBykey(bg, "host") +
											DDJsonUtils.parseJsonBykey(bg, "dir") +
											DDJsonUtils.parseJsonBykey(bg, "filepath") +
											DDJsonUtils.parseJsonBykey(bg, "filename"));
						} catch (Exception e) {
							dw.setBg_img_url(null);
						}
						dw.setHigh_temp(DDJsonUtils.parseJsonBykey(jsonObject, "high"));
						String low = DDJsonUtils.parseJsonBykey(jsonObject, "low");
						dw.setLow_temp(low);
					} else {
						ArrayList<String> image_url_list = new ArrayList<String>();
						dw.setTemp_range(DDJsonUtils.parseJsonBykey(jsonObject, "temp"));
						dw.setWeather_brief(DDJsonUtils.parseJsonBykey(jsonObject, "report"));
						dw.setWind_level(DDJsonUtils.parseJsonBykey(jsonObject, "fx"));
						dw.setFormat_date(DDJsonUtils.parseJsonBykey(jsonObject, "format_date"));
						try {
							JSONArray pics = new JSONArray(jsonObject.getString("icon"));
							for (int j = 0; j < pics.length(); j++) {
								JSONObject picObj = pics.getJSONObject(j);
								image_url_list.add(DDJsonUtils.parseJsonBykey(picObj, "host") + DDJsonUtils.parseJsonBykey(picObj, "dir") + DDJsonUtils.parseJsonBykey(picObj, "filepath") + DDJsonUtils.parseJsonBykey(picObj, "filename"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						dw.setImage_url_list(image_url_list);
						dw.setHigh_temp(DDJsonUtils.parseJsonBykey(jsonObject, "high"));
						String low = DDJsonUtils.parseJsonBykey(jsonObject, "low");
						dw.setLow_temp(low);
					}

					ddWeatherBeanList.add(dw);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure inside an element drops that element and stops parsing the rest,
					// while the days already parsed are still returned.
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ddWeatherBeanList;
	}
}
