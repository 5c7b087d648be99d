/*
 * Fills its fields from a JSON object string in the constructor, reading plain values through the
 * inherited parseJsonBykey and joining host, dir, filepath and filename parts into image, video
 * and material URLs. Each optional block has its own try, so a bad one leaves only its field
 * unset.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDMixTextBean extends DDBaseBean {
	public String title;
	public String brief;
	public String id;
	public String publish_time;
	public String source;
	public String comm_num;
	public String content_url;
	public String content;
	public String column_name;
	public String module_id;
	public String iscomment;
	public String indexpic;
	public String[] material;
	public String video_url;
	public String content_material_list;

	/**
	 * Null or unparseable data makes the constructor throw, since these steps sit outside any try.
	 */
	public DDMixTextBean(String data) throws Exception {
		String json = data.replaceAll("\n", "");
		JSONObject obj = new JSONObject(json);
		id = parseJsonBykey(obj, "id");
		title = parseJsonBykey(obj, "title");
		content = parseJsonBykey(obj, "content");
		brief = parseJsonBykey(obj, "brief");
		publish_time = parseJsonBykey(obj, "publish_time");
		source = parseJsonBykey(obj, "source");
		comm_num = parseJsonBykey(obj, "comm_num");
		content_url = parseJsonBykey(obj, "content_url");
		column_name = parseJsonBykey(obj, "column_name");
		module_id = parseJsonBykey(obj, "module_id");
		iscomment = parseJsonBykey(obj, "iscomment");
		// A missing or non-object indexpic is swallowed, leaving indexpic null.
		try {
			JSONObject ipicObj = obj.getJSONObject("indexpic");
			indexpic = parseJsonBykey(ipicObj, "host") + parseJsonBykey(ipicObj, "dir") + parseJsonBykey(ipicObj, "filepath") + parseJsonBykey(ipicObj, "filename");
		} catch (Exception e) {
		}

		try {
			JSONObject vObj = obj.getJSONObject("video");
			// A "/" is added after host here: "h", "d/", "p/", "v.mp4" give "h/d/p/v.mp4".
			video_url = parseJsonBykey(vObj, "host") + "/" + parseJsonBykey(vObj, "dir") + parseJsonBykey(vObj, "filepath") + parseJsonBykey(vObj, "filename");
		} catch (Exception e) {
		}

		ArrayList<String> pics = new ArrayList<String>();
		try {
			JSONArray materialArr = obj.getJSONArray("material");
			if (materialArr != null) {
				for (int k = 0; k < materialArr.length(); k++) {
					JSONObject ma = materialArr.getJSONObject(k);

					// Read before the id check, so an entry without pic ends the loop; URLs
					// already added are kept.
					JSONObject defaObj = ma.getJSONObject("pic");
					// Only entries with an empty id add a URL.
					if (TextUtils.isEmpty(parseJsonBykey(ma, "id"))) {
						 String icon;
                        // Entries that are not outlinks get the literal "500x321/" segment after
                        // dir.
                        if(!parseJsonBykey(defaObj,"is_outlink").equals("1")){
                            icon = parseJsonBykey(defaObj, "host") + parseJsonBykey(defaObj, "dir") + "500x321/" + parseJsonBykey(defaObj, "filepath") + parseJsonBykey(defaObj, "filename");
                        }

                        else{
                            icon = parseJsonBykey(defaObj, "host") + parseJsonBykey(defaObj, "dir") + parseJsonBykey(defaObj, "filepath") + parseJsonBykey(defaObj, "filename");
                        }

						pics.add(icon);
					}
				}
			}
		} catch (Exception e) {
		}

		// material is never null; with no kept entries it is a zero-length array.
		String[] materal = new String[pics.size()];
		material = pics.toArray(materal);
		content_material_list = parseJsonBykey(obj, "content_material_list");
	}
}
