/*
 * parseParameters, run from the base constructor only when extra settings exist, reads a
 * collection setting as a list of unit options and a unit title; the option list stays null when
 * collection is empty. The editor, unit and text getters each split contentData with the same
 * pattern, so they agree on which part is the unit, and getShowContent rebuilds the "text unit"
 * string from the JSON form.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a value and its unit, stored either as JSON or as the text "value unit" split at the
 * last space.
 */
public class InputTextUnitProvider extends InputValueProvider {
    private List<String> optionItems;
    private String unitTitle;

    public InputTextUnitProvider(InputBaseBean inputBean) {
        super(inputBean);
    }

    @Override
    public void parseParameters() {
        String collection = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "collection");
        if (!TextUtils.isEmpty(collection)) {
            optionItems = DDJsonUtils.parseList(collection, String.class);
        }
        unitTitle = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "unit");
    }

    public List<String> getOptionsPara() {
        return optionItems;
    }

    public String getTitlePara() {
        return unitTitle;
    }

    @Override
    public Object getEditorContent() {
        Object editorContent = contentData;
        if (!isDataFormat && !TextUtils.isEmpty(contentData)) {
            try {
                JSONObject editorObj = new JSONObject();
                editorContent = editorObj;

                // Splitting at the last space keeps a value with spaces whole: "a b kg" gives
                // "a b" and "kg".
                String[] valueArr = contentData.split(" (?=[^ ]*$)");
                // Text without a space gives one part, so "5" yields only a text key and no unit
                // key.
                if (valueArr != null) {
                    if (valueArr.length > 0) {
                        editorObj.put("text", valueArr[0]);
                    }
                    if (valueArr.length > 1) {
                        editorObj.put("unit", valueArr[1]);
                    }
                }
            } catch (JSONException e) {
                // On failure the raw string is returned instead of the partly filled object.
                e.printStackTrace();
                editorContent = contentData;
            }
        }

        return editorContent;
    }

    /**
     * 通过 空格 分割出字段：文本，单位
     */
    public String getOptionCheck() {
        // Returns the unit: the unit key in data form, the part after the last space in raw form,
        // or null when there is no space or no content.
        if (!TextUtils.isEmpty(contentData)) {
            if (isDataFormat) {
                return DDJsonUtils.parseJsonBykey(contentData, "unit");
            } else {
                String[] valueArr = contentData.split(" (?=[^ ]*$)");
                if (valueArr != null && valueArr.length > 1) {
                    return valueArr[1];
                }
            }
        }
        return null;
    }

    /**
     * Returns the text part: "a b kg" gives "a b", "5" gives "5", and empty content gives null.
     */
    public String getTitleValue() {
        if (!TextUtils.isEmpty(contentData)) {
            if (isDataFormat) {
                return DDJsonUtils.parseJsonBykey(contentData, "text");
            } else {
                String[] valueArr = contentData.split(" (?=[^ ]*$)");
                if (valueArr != null && valueArr.length > 0) {
                    return valueArr[0];
                }
            }

        }
        return null;
    }

    @Override
    public String getShowContent() {
        if (TextUtils.isEmpty(contentData) || !isDataFormat) {
            return contentData;
        } else {
            // Text and unit are joined with one space, which the raw form splits at again, so "a
            // b" and "kg" become "a b kg".
            return DDJsonUtils.parseJsonBykey(contentData, "text") + " " + DDJsonUtils.parseJsonBykey(contentData, "unit");
        }
    }
}
