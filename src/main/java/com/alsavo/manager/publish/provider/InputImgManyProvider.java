/*
 * Holds a multi-image control's value as JSON array text. setContent keeps content only when
 * ValidateHelper.isValid accepts it. getImageList parses each entry with
 * ImageCacheBean.parseImage, and getEditorContent turns the text into a JSONArray in editing form.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 多张图片
 */
public class InputImgManyProvider extends InputValueProvider {

	public InputImgManyProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public void setContent(Object content, boolean isFormatData) {
		// Rejected or null content clears contentData and leaves isDataFormat unchanged.
		if(content != null && ValidateHelper.isValid(content)) {
			this.isDataFormat = isFormatData;
			this.contentData = content.toString();
		} else {
			this.contentData = null;
		}
	}

	/**
	 * 返回图像列表
	 * @return
	 */
	public List<String> getImageList() {
		List<String> images = null;
		if(!TextUtils.isEmpty(contentData)) {
			try {
				JSONArray array = new JSONArray(contentData);
				if(array != null) {
					images = new ArrayList<String>(array.length());
					for (int i = 0; i < array.length(); i++) {
						String temp = array.getString(i);
						DDImage image = ImageCacheBean.parseImage(temp);
						// Entries for which parseImage returns null are skipped, so the list can
						// be shorter than the array.
						if (image != null) {
							images.add(image.toString());
						}
					}
					return images;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null is returned for empty content or text that is not a JSON array. An array with no
		// parsable entries gives an empty list instead.
		return null;
	}

	@Override
	public Object getEditorContent() {
		if(!isDataFormat && !TextUtils.isEmpty(contentData)) {
			try {
				// Text that fails to parse is logged and returned as the raw string.
				return new JSONArray(contentData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentData;
	}
}
