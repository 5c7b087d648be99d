/*
 * Holds keywords either as a JSON array string (data format) or as comma-separated text entered in
 * the app. Display joins array items with commas, and editing splits comma text back into a
 * JSONArray.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.zenbefen.android.main.bean.InputBaseBean;

import org.json.JSONArray;
import org.json.JSONException;

public class InputKeywordsProvider extends InputValueProvider {

    public InputKeywordsProvider(InputBaseBean inputBean) {
        super(inputBean);
    }

    @Override
    public String getShowContent() {
        // Example: ["x","y"] shows as "x,y"; text that does not parse as an array is logged and
        // shown unchanged.
        if (!TextUtils.isEmpty(contentData) && isDataFormat) {
            try {
                JSONArray array = new JSONArray(contentData);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    builder.append(array.get(i));
                    if (i < array.length() - 1) {
                        builder.append(",");
                    }
                }
                return builder.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contentData;
    }

    @Override
    public Object getEditorContent() {
        Object object;
        // Example: "x,y" becomes ["x","y"]. Text made only of commas splits into nothing and is
        // returned as is, as are data-format and empty content.
        if (!isDataFormat && !TextUtils.isEmpty(contentData)) {
            String[] datas = contentData.split(",");
            if (datas != null && datas.length > 0) {
                JSONArray array = new JSONArray();
                object = array;
                for (int i = 0; i < datas.length; i++) {
                    array.put(datas[i]);
                }
            } else {
                object = contentData;
            }
        } else {
            object = contentData;
        }
        return object;
    }
}
