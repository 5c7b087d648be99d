/*
 * Holds a date range either as a JSON object with "start" and "end" keys (data format) or as
 * "start,end" text, and converts between them. parseParameters reads an optional duration switch
 * and date format from the field's extra settings. getEditorContent builds the JSON object from
 * the text form, and adds "duration" as end minus start, using Utils.converIso8601ToLong, when the
 * switch is on. getStartTime and getEndTime read either form.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDateAreaProvider extends InputValueProvider {

	public InputDateAreaProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public void parseParameters() {
		String durationStr = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "duration");
		// duration stays false when the setting is missing or empty; Boolean.parseBoolean gives
		// true only for "true", ignoring case.
		if (!TextUtils.isEmpty(durationStr)) {
			duration = Boolean.parseBoolean(durationStr);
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
		if (!TextUtils.isEmpty(contentData) && isDataFormat) {
			// Example: {"start":"A","end":"B"} shows as "A,B".
			return DDJsonUtils.parseJsonBykey(contentData, "start") + "," + DDJsonUtils.parseJsonBykey(contentData, "end");
		}
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		if (!TextUtils.isEmpty(contentData)) {
			// Content already in data format is passed back untouched.
			if (isDataFormat) {
				return contentData;
			}
			try {
				JSONObject object = new JSONObject();
				String[] datas = contentData.split(",");
				if (datas != null) {
					long dateStartTime = 0;
					long dateEndTime = 0;
					if (datas.length > 0) {
						object.put("start", datas[0]);
						dateStartTime = Utils.converIso8601ToLong(datas[0]);
					}
					if (datas.length > 1) {
						object.put("end", datas[1]);
						dateEndTime = Utils.converIso8601ToLong(datas[1]);
					}
					// The duration is in whatever unit converIso8601ToLong returns, and a missing
					// part keeps its term at 0 in the subtraction.
					if (duration) {
						object.put("duration", dateEndTime - dateStartTime);
						return object;
					}
				}
				return object;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getStartTime() {
		if (!TextUtils.isEmpty(contentData)) {
			// Both time getters accept either form; text without a second part gives a null end
			// time, and empty content gives null for both.
			if (isDataFormat) {
				return DDJsonUtils.parseJsonBykey(contentData, "start");
			}
			String[] datas = contentData.split(",");
			if (datas != null && datas.length > 0) {
				return datas[0];
			}
		}
		return null;
	}

	public String getEndTime() {
		if (!TextUtils.isEmpty(contentData)) {
			if (isDataFormat) {
				return DDJsonUtils.parseJsonBykey(contentData, "end");
			}
			String[] datas = contentData.split(",");
			if (datas != null && datas.length > 1) {
				return datas[1];
			}
		}
		return null;
	}

	private boolean duration;
	private String format;

	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";
}
