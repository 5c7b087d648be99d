/*
 * Pairs an uploaded image's local path with the JSON the server returned for it;
 * PublishDatabaseUtils stores it as a row. imageToJSON rebuilds that JSON with width and height as
 * integers. parseImage maps the same kind of string onto a DDImage with fastjson.
 */
package com.zenbefen.android.main.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCacheBean implements Serializable{

	private String id;
	private String filePath;
	private String imageData;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getImageData() {
		return imageData;
	}
	public void setImageData(String imageData) {
		this.imageData = imageData;
	}
	public JSONObject imageToJSON(){
		JSONObject object = null;
		// Yields null for empty data or for text that fails to parse as JSON.
		if(!TextUtils.isEmpty(imageData)){
			try {
				object = new JSONObject(imageData);
				String width = DDJsonUtils.parseJsonBykey(imageData, "width");
				// When ValidateHelper.isNumber accepts the value, a string such as "640" is
				// replaced by the int 640; other values stay as they were.
				if(ValidateHelper.isNumber(width)){
					object.remove("width");
					object.put("width", Integer.parseInt(width));
				}
				String height = DDJsonUtils.parseJsonBykey(imageData, "height");
				if(ValidateHelper.isNumber(height)){
					object.remove("height");
					object.put("height", Integer.parseInt(height));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				object = null;
			}
		}
		return object;
	}

	public static DDImage parseImage(String imageData){
		DDImage image = null;
		if(!TextUtils.isEmpty(imageData)) {
			image = JSON.parseObject(imageData, DDImage.class);
		}
		return image;
	}
}
