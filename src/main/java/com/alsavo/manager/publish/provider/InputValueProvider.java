/*
 * Base provider that holds one input's bean and its content as a string, with isDataFormat telling
 * subclasses whether that string is JSON data or raw text. Subclasses override parseParameters to
 * read extra settings and the editor and show getters to convert contentData; setContent must run
 * before those getters have anything to return.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class InputValueProvider implements BaseInputProvider {
    protected InputBaseBean inputBean;
    protected boolean isDataFormat; // 数据格式（还是  dialog -> callback）
    protected String contentData;

    public InputValueProvider(InputBaseBean inputBean) {
        this.inputBean = inputBean;
        // parseParameters runs inside this constructor, before subclass field initializers, so
        // fields it assigns must not have initializers or they would be overwritten afterward.
        if (this.inputBean != null && !TextUtils.isEmpty(inputBean.getExtraSettings())) {
            // 子类按需重写 parseParameters
            parseParameters();
        }
    }

    @Override
    public InputBaseBean getInputParam() {
        // A null bean is replaced by an empty one and kept, so this never returns null.
        if (inputBean == null) {
            inputBean = new InputBaseBean();
        }
        return inputBean;
    }

    /**
     * 重写即可
     */
    @Override
    public void parseParameters() {

    }

    @Override
    public void setContent(Object objContent, boolean isDataFormat) {
        // Null clears contentData but leaves isDataFormat at its previous value.
        if (objContent == null) {
            contentData = null;
        } else {
            this.isDataFormat = isDataFormat;
            // JSON objects and arrays become their JSON text; any other value goes through
            // String.valueOf, so 5 becomes "5".
            if (objContent instanceof JSONObject || objContent instanceof JSONArray) {
                contentData = objContent.toString();
            } else if (objContent instanceof String) {
                contentData = (String) objContent;
            } else {
                contentData = String.valueOf(objContent);
            }
        }
    }

    @Override
    public String getShowContent() {
        return contentData;
    }

    @Override
    public Object getEditorContent() {
        return isDataFormat ? contentData : contentData;
    }
}
