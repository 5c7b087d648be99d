/*
 * Holds one image's local file path, its server URL and the raw JSON the server returned for it.
 * imageToJSON rebuilds that JSON as a JSONObject with numeric width and height, and parseImage
 * maps such JSON onto a DDImage through fastjson.
 */
package com.alsavo.manager.publish.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.publish.utils.ValidateHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片对象 包括本地路径 和 服务器路径
 */
public class ImageCacheBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * 图片本地路径
     */
    private String filePath;
    /**
     * 服务器反回的数据DDImage对象
     */
    private String imageData;
    /**
     * 服务器图片路径
     */
    private String imageUrl;

    public ImageCacheBean(Long id, String filePath, String imageData, String imageUrl) {
        super();
        this.id = id;
        this.filePath = filePath;
        this.imageData = imageData;
        this.imageUrl = imageUrl;
    }

    public ImageCacheBean() {
        super();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    /**
     * 格式化为JSONObject width和height转成int
     */
    public JSONObject imageToJSON() {
        // Returns null when imageData is empty or cannot be parsed as a JSON object.
        if (!TextUtils.isEmpty(imageData)) {
            try {
                JSONObject object = new JSONObject(imageData);
                // 把width数据转成int
                String width = DDJsonUtils.parseJsonBykey(imageData, "width");
                // width and height are replaced by int values only when ValidateHelper accepts
                // them as numbers; for example, "width":"640" becomes 640, and any other value
                // stays as it was.
                if (ValidateHelper.isNumber(width)) {
                    object.remove("width");
                    object.put("width", Integer.parseInt(width));
                }
                String height = DDJsonUtils.parseJsonBykey(imageData, "height");
                if (ValidateHelper.isNumber(height)) {
                    object.remove("height");
                    object.put("height", Integer.parseInt(height));
                }
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取DDImage对象
     */
    public static DDImage parseImage(String json) {
        // Empty or null input returns null without calling fastjson.
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseObject(json, DDImage.class);
        }
        return null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
