/*
 * Fills a vote record and its options from a JSON object string in the constructor. Fields are set
 * in order inside one try, so a failure keeps the values already set and leaves later ones null;
 * exceptions are printed, not thrown.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDConvertUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDVoteBean2 extends DDBaseBean {
	public String id;
	public String create_time;
	public String title;
	public String describes;
	public String max_option;
	public DDImage pic;
	public String vote_total;
	public String status_flag;

	public String option_type;
	public ArrayList<DDVoteOptionBean2> options;

	public DDVoteBean2(String strJson) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strJson);
			id = parseJsonBykey(jsonObject, "id");
			create_time = parseJsonBykey(jsonObject, "create_time");
			title = parseJsonBykey(jsonObject, "title");
			describes = parseJsonBykey(jsonObject, "describes");
			max_option = parseJsonBykey(jsonObject, "max_option");
			// The int cast truncates the float from DDConvertUtils.toFloat, so 12.7 becomes "12".
			vote_total = (int) DDConvertUtils.toFloat(parseJsonBykey(jsonObject, "person_total")) + "";
			status_flag = parseJsonBykey(jsonObject, "status_flag");
			option_type = parseJsonBykey(jsonObject, "option_type");
			try {
				// A picture is built only when pictures_info exists, is non-empty and is not the
				// text "null"; its own try lets option parsing continue.
				if (jsonObject.has("pictures_info") && !TextUtils.isEmpty(jsonObject.getString("pictures_info")) && !"null".equals(jsonObject.getString("pictures_info"))) {
					JSONObject picObj = jsonObject.getJSONObject("pictures_info");
					if (picObj != null) {
						DDImage imageData = new DDImage();
						imageData.url = picObj.getString("host") + picObj.getString("dir") + picObj.getString("filepath") + picObj.getString("filename");
						pic = imageData;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The options value is read as a string and parsed again; text that is not a JSON
			// array throws, leaving options null.
			JSONArray optionArray = new JSONArray(parseJsonBykey(jsonObject, "options"));
			ArrayList<DDVoteOptionBean2> options = new ArrayList<DDVoteOptionBean2>();
			for (int i = 0; i < optionArray.length(); i++) {
				JSONObject optionObj = optionArray.getJSONObject(i);
				DDVoteOptionBean2 optionBean = new DDVoteOptionBean2();
				optionBean.setOption_id(parseJsonBykey(optionObj, "id"));
				optionBean.setTitle(parseJsonBykey(optionObj, "title"));
				optionBean.setSingle_total(parseJsonBykey(optionObj, "single_total"));
				options.add(optionBean);
			}

			// Assigned after all entries parse, so options is never partly filled.
			this.options = options;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
