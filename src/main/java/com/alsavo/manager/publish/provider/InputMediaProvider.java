/*
 * Holds a video control's value as JSON object text and reads single fields from it on demand.
 * Each getter parses contentData again and logs parse errors. Each returns "" when the content is
 * empty, the key is absent or parsing fails, except getIndexPic, which returns null in those
 * cases. getEditorContent turns the text into a JSONObject in editing form.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.InputBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class InputMediaProvider extends InputValueProvider{

	public InputMediaProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public void setContent(Object content, boolean isFormatData) {
		if(content != null) {
			isDataFormat = isFormatData;
			this.contentData = content.toString();
		} else {
			this.contentData = null;
		}
	}

	/**
	 * 得到视频的标题
	 * @return
	 */
	public String getTitle() {
		try {
			if(!TextUtils.isEmpty(contentData)) {
				JSONObject object = new JSONObject(contentData);
				if(object.has("title")) {
					// getString turns non-string values into text, so a number 12 comes back as
					// "12".
					return object.getString("title");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getAuthor() {
		try {
			if(!TextUtils.isEmpty(contentData)) {
				JSONObject object = new JSONObject(contentData);
				if(object.has("author")) {
					return object.getString("author");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * m3u8连接 视频地址
	 * @return
	 */
	public String getM3u8Url() {
		try {
			if(!TextUtils.isEmpty(contentData)) {
				JSONObject object = new JSONObject(contentData);
				if(object.has("m3u8")) {
					return object.getString("m3u8");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回时长
	 * @return
	 */
	public String getDuaration() {
		try {
			if(!TextUtils.isEmpty(contentData)) {
				JSONObject object = new JSONObject(contentData);
				// The key is matched literally as "duiation".
				if(object.has("duiation")) {
					return object.getString("duiation");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 得到视频的封面图
	 * @return
	 */
	public DDImage getIndexPic() {
		try {
			if(!TextUtils.isEmpty(contentData)) {
				JSONObject object = new JSONObject(contentData);
				if(object.has("indexpic")) {
					String indexPic = object.getString("indexpic");
					// The cover value is read as a string and turned into a DDImage by
					// ImageCacheBean.parseImage.
					return ImageCacheBean.parseImage(indexPic);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getShowContent() {
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		// Only null is checked here, not empty text, so empty content is parsed too; on failure
		// the error is logged and the raw content is returned.
		if(!isDataFormat && contentData != null) {
			try {
				return new JSONObject(contentData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentData;
	}
}
