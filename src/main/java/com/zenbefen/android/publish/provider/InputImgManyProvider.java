/*
 * Stores an image list as a JSON array string. getImageList parses each entry with
 * ImageCacheBean.parseImage and keeps the string form of each entry that parses, skipping entries
 * that give null.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDImage;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.ImageCacheBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InputImgManyProvider extends InputValueProvider {

	public InputImgManyProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	public List<String> getImageList() {
		if (!TextUtils.isEmpty(contentData)) {
			try {
				JSONArray images = new JSONArray(contentData);
				if (images != null) {
					DDImage unit;
					List<String> list = new ArrayList<>(images.length());
					for (int i = 0; i < images.length(); i++) {
						unit = ImageCacheBean.parseImage(images.getString(i));
						if (unit != null) {
							list.add(unit.toString());
						}
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void setContent(Object contentData, boolean isDataFormat) {
		if (contentData != null) {
			// The caller's flag is ignored and content is always marked as data format; a null
			// value keeps the previous content.
			this.isDataFormat = true;
			this.contentData = contentData.toString();
		}
	}
}
