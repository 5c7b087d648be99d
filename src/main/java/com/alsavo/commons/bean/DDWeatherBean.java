/*
 * Plain holder for one city's weather on one day. Every value, numbers included, is a String field
 * with a getter and a setter, and two lists carry the icon urls and the life indexes
 * (DDWeatherIndexBean). The fields are snake_case with no serialization annotations, so any
 * mapping by field name needs keys spelled exactly like them. Nothing is checked or converted, and
 * unset fields stay null.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Weather of a city on one day, as the weather API gives it: the day's report, temperatures, wind, air quality, life indexes and icons.
 */
public class DDWeatherBean implements Serializable {

	private String city_name;
	private String format_date;
	private String update_time;
	private String weather_brief;
	/**
	 * Temperatures are kept as text; parse them before comparing or sorting, since nothing here
	 * checks a unit or number format.
	 */
	private String cur_temp;
	/**
	 * temp_range is stored on its own and is not derived from high_temp and low_temp.
	 */
	private String temp_range;
	private String high_temp;
	private String low_temp;
	private String wind_level;
	private String humidity;
	private String ray;
	/**
	 * air_index and air_quality are separate fields; neither is computed from the other or from
	 * the pollutant values below.
	 */
	private String air_index;
	private String air_quality;
	private String air_refresh_time;
	/**
	 * Pollutant readings, each kept as an unparsed string.
	 */
	private String pm2_5;
	private String pm10;
	private String co;
	private String no2;
	private String o3;
	private String so2;
	private String bg_img_url;
	/**
	 * Both lists stay null until set, and the getters return the stored list itself, so a caller's
	 * changes show up in this bean.
	 */
	private List<String> image_url_list;
	private List<DDWeatherIndexBean> weather_index_list;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getFormat_date() {
		return format_date;
	}

	public void setFormat_date(String format_date) {
		this.format_date = format_date;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getWeather_brief() {
		return weather_brief;
	}

	public void setWeather_brief(String weather_brief) {
		this.weather_brief = weather_brief;
	}

	public String getCur_temp() {
		return cur_temp;
	}

	public void setCur_temp(String cur_temp) {
		this.cur_temp = cur_temp;
	}

	public String getTemp_range() {
		return temp_range;
	}

	public void setTemp_range(String temp_range) {
		this.temp_range = temp_range;
	}

	public String getHigh_temp() {
		return high_temp;
	}

	public void setHigh_temp(String high_temp) {
		this.high_temp = high_temp;
	}

	public String getLow_temp() {
		return low_temp;
	}

	public void setLow_temp(String low_temp) {
		this.low_temp = low_temp;
	}

	public String getWind_level() {
		return wind_level;
	}

	public void setWind_level(String wind_level) {
		this.wind_level = wind_level;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getRay() {
		return ray;
	}

	public void setRay(String ray) {
		this.ray = ray;
	}

	public String getAir_index() {
		return air_index;
	}

	public void setAir_index(String air_index) {
		this.air_index = air_index;
	}

	public String getAir_quality() {
		return air_quality;
	}

	public void setAir_quality(String air_quality) {
		this.air_quality = air_quality;
	}

	public String getAir_refresh_time() {
		return air_refresh_time;
	}

	public void setAir_refresh_time(String air_refresh_time) {
		this.air_refresh_time = air_refresh_time;
	}

	public String getPm2_5() {
		return pm2_5;
	}

	public void setPm2_5(String pm2_5) {
		this.pm2_5 = pm2_5;
	}

	public String getPm10() {
		return pm10;
	}

	public void setPm10(String pm10) {
		this.pm10 = pm10;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getNo2() {
		return no2;
	}

	public void setNo2(String no2) {
		this.no2 = no2;
	}

	public String getO3() {
		return o3;
	}

	public void setO3(String o3) {
		this.o3 = o3;
	}

	public String getSo2() {
		return so2;
	}

	public void setSo2(String so2) {
		this.so2 = so2;
	}

	public String getBg_img_url() {
		return bg_img_url;
	}

	public void setBg_img_url(String bg_img_url) {
		this.bg_img_url = bg_img_url;
	}

	public List<String> getImage_url_list() {
		return image_url_list;
	}

	public void setImage_url_list(List<String> image_url_list) {
		this.image_url_list = image_url_list;
	}

	/**
	 * Callers iterating this list must check it for null first.
	 */
	public List<DDWeatherIndexBean> getWeather_index_list() {
		return weather_index_list;
	}

	/**
	 * Keeps the given list reference as it is.
	 */
	public void setWeather_index_list(List<DDWeatherIndexBean> weather_index_list) {
		this.weather_index_list = weather_index_list;
	}

}
