/*
 * Converts a rich text field between raw text "title,content" and a JSON object with title and
 * content keys. parseParameters, run from the base constructor when extra settings exist, stores
 * the title and content settings; the value getters read contentData in whichever form setContent
 * marked with isDataFormat.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义了 数据获取和 展示获取
 */
public class InputRichTextProvider extends InputValueProvider {
    private String titlePara;
    private String contentPara;

    public InputRichTextProvider(InputBaseBean inputBean) {
        super(inputBean);
    }

    @Override
    public void parseParameters() {
        titlePara = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "title");
        contentPara = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "content");
    }

    public String getTitlePara() {
        return titlePara;
    }

    public String getContentPara() {
        return contentPara;
    }

    @Override
    public Object getEditorContent() {
        Object editorObj = contentData;
        if (!TextUtils.isEmpty(contentData) && !isDataFormat) {
            // 逗号分隔的 title,content 转为 JSON
            String[] contentArr = contentData.split(",", 2);
            // The split uses a limit of 2, so commas inside the content stay: "Hi,a,b" gives title
            // "Hi" and content "a,b"; a JSONException returns null rather than the raw text.
            try {
                if (contentArr != null) {
                    JSONObject dataObj = new JSONObject();
                    if (contentArr.length > 0) {
                        dataObj.put("title", contentArr[0]);
                    }
                    if (contentArr.length > 1) {
                        dataObj.put("content", contentArr[1]);
                    }
                    // The object is returned even with only a title, as for "Hi" with no comma.
                    return dataObj;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return editorObj;
    }

    /**
     * 通过 , 分割出字段：标题、内容
     */
    public String getTitleValue() {
        // Empty content or a missing part gives an empty string, not null; in raw form only the
        // first comma part is used, so "Hi,a,b" gives "Hi".
        if (!TextUtils.isEmpty(contentData)) {
            if (isDataFormat) { // data -> 截取
                return DDJsonUtils.parseJsonBykey(contentData, "title");
            } else {
                String[] contentArr = contentData.split(",");
                if (contentArr != null && contentArr.length > 0) {
                    return contentArr[0];
                }
            }
        }
        return "";
    }

    public String getContentValue() {
        if (!TextUtils.isEmpty(contentData)) {
            if (isDataFormat) { // data -> 截取
                return DDJsonUtils.parseJsonBykey(contentData, "content");
            } else {
                // Limit 2 keeps everything after the first comma whole, so "Hi,a,b" gives "a,b"
                // and "Hi" gives an empty string.
                String[] contentArr = contentData.split(",", 2);
                if (contentArr != null && contentArr.length > 1) {
                    return contentArr[1];
                }
            }
        }
        return "";
    }

    @Override
    public String getShowContent() {
        // 详情展示
        if (TextUtils.isEmpty(contentData) || !isDataFormat) {
            return contentData;
        }
        // Data form is joined back as "title,content", the same layout the raw form uses.
        String title = DDJsonUtils.parseJsonBykey(contentData, "title");
        String content = DDJsonUtils.parseJsonBykey(contentData, "content");
        return title + "," + content;
    }
}
