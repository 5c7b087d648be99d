/*
 * Holds a model-reference value. Only when setReferType has set "model_refer_multi" is the value
 * converted between a JSON array (upload form) and comma-joined text; any other refer type passes
 * contentData through unchanged both ways. referType starts null, so setReferType must be called
 * before the conversions take effect.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 模型类型
 */
public class InputModelsReferProvider extends InputValueProvider {

    /**
     * 模型应用的关系
     */
    private String referType;

    public InputModelsReferProvider(InputBaseBean bean) {
        super(bean);
    }

    public void setReferType(String referType) {
        this.referType = referType;
    }


    @Override
    public String getShowContent() {
        // TextUtils.equals accepts null, so an unset referType just skips conversion. Example:
        // ["1","2"] shows as "1,2".
        if (TextUtils.equals(referType, "model_refer_multi") && !TextUtils.isEmpty(contentData) && isDataFormat) {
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
        if (TextUtils.equals(referType, "model_refer_multi") && !isDataFormat && !TextUtils.isEmpty(contentData)) {
            // Example: "1,2" becomes ["1","2"].
            String[] temps = contentData.split(",");
            if (temps != null && temps.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < temps.length; i++) {
                    array.put(temps[i]);
                }
                return array;
            }
        }
        return contentData;
    }
}
