/*
 * Holds a time-range control's value. In upload form the content is a JSON object with "start" and
 * "end", plus "duration" when the setting asks for it; in editing form it is "start,end".
 * parseParameters reads the "duration" flag and "date_format" from the extra settings, and
 * getDateFormat falls back to DEFAULT_FORMAT when no format is set.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间段
 */
public class InputDateAreaProvider extends InputValueProvider {

	/**
	 * 默认的日期格式
	 */
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * 是否要计算出开始时间和结束时间之间的差
	 */
	private boolean duration;

	private String format;

	public InputDateAreaProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public void parseParameters() {
		String string = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "duration");
		if (!TextUtils.isEmpty(string)) {
			// Only a non-empty setting changes duration, which otherwise stays false; parseBoolean
			// gives true only for "true" in any letter case.
			duration = Boolean.parseBoolean(string);
		}
		format = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "date_format");
	}

	public String getDateFormat() {
		return TextUtils.isEmpty(format) ? DEFAULT_FORMAT : format;
	}

	public boolean isDurationCount() {
		return duration;
	}

	@Override
	public String getShowContent() {
		if(!TextUtils.isEmpty(contentData) && isDataFormat) {
			// Example: {"start":"S","end":"E"} shows as "S,E".
			return DDJsonUtils.parseJsonBykey(contentData,"start") +
					"," +
					DDJsonUtils.parseJsonBykey(contentData, "end");
		}
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		if(!TextUtils.isEmpty(contentData)) {
			if(isDataFormat) {
				return contentData;
			} else {
				try {
					JSONObject object = new JSONObject();
					// Example: "S,E" gives {"start":"S","end":"E"}; when duration is set it also
					// stores end minus start, both converted with converIso8601ToLong. With only
					// one part, endTimestamp stays 0, so the duration is the negated start value.
					String[] temps = contentData.split(",");
					long startTimestamp = 0, endTimestamp = 0;
					if(temps != null) {
						if(temps.length > 0) {
							object.put("start", temps[0]);
							startTimestamp = CommonUtils.converIso8601ToLong(temps[0]);
						}
						if(temps.length > 1) {
							object.put("end", temps[1]);
							endTimestamp = CommonUtils.converIso8601ToLong(temps[1]);
						}
						if(duration) {
							object.put("duration", endTimestamp - startTimestamp);
						}
					}
					return object;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Null is returned for empty content or when building the JSON fails.
		return null;
	}

	/**
	 * 获取到开始时间
	 * @return
	 */
	public String getStartTime() {
		if(!TextUtils.isEmpty(contentData)) {
			if(isDataFormat) {
				return DDJsonUtils.parseJsonBykey(contentData,"start");
			} else {
				// Reads the same layout as getEditorContent; for text with no comma, the whole
				// text is the start.
				String[] temps = contentData.split(",");
				if(temps != null && temps.length > 0) {
					return temps[0];
				}
			}
		}
		return null;
	}

	/**
	 * 获取到结束时间
	 * @return
	 */
	public String getEndTime() {
		if(!TextUtils.isEmpty(contentData)) {
			if(isDataFormat) {
				return DDJsonUtils.parseJsonBykey(contentData,"end");
			} else {
				// Text with no second part makes this return null.
				String[] temps = contentData.split(",");
				if(temps != null && temps.length > 1) {
					return temps[1];
				}
			}
		}
		return null;
	}
}
