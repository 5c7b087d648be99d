/*
 * Holds an image reference that may be a local drawable name (image) or a remote address
 * (imageUrl), plus tiling and paint color settings, and it can be read from JSON under several key
 * spellings. loadToView prefers the local drawable and loads the address only when no local
 * resource matches the name.
 */
package com.alsavo.commons.v3.attribute;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.commons.config.DDConfig;
import com.google.gson.annotations.SerializedName;

public class DDImage extends DDAttribute {

    public String image;
    public boolean repeat;// 是否平铺

    @SerializedName(value = "imageUrl", alternate = {"image_url", "img_url"})
    public String imageUrl;

    @SerializedName(value = "paintColor", alternate = { "paint_color"})
    public DDColor paintColor;

    public DDImage() {
    }

    public DDImage(String image, String paintColor, boolean repeat, String imageUrl) {
        this.image = image;
        this.repeat = repeat;
        this.imageUrl = imageUrl;
        if (!TextUtils.isEmpty(paintColor)) {
            this.paintColor = new DDColor(paintColor);
        }
    }

    /**
     * Null when no image name is set; otherwise the application resolves the name together with
     * the configured GUID.
     */
    public Object getDrawableModel() {
        return TextUtils.isEmpty(image) ? null : DDApplication.getDrawableModel(image, DDConfig.getGUID());
    }

    // 只需要图片的时候使用
    public void loadToView(View v) {
        if (v == null) return;
        Context context = v.getContext();
        // 获取android本地图片 id
        boolean hasImage = false;
        if (!TextUtils.isEmpty(image)) {
            int rId = DDApplication.getDrawableResId(image);
            // A resource id of 0 or less means the name matched no local drawable, so hasImage
            // stays false and the address below is tried instead.
            if (rId > 0) {
                hasImage = true;
                DDImageLoader.loadImage(context, rId, v);
            }
        }
        if (!hasImage && !TextUtils.isEmpty(imageUrl)) {
            DDImageLoader.loadImage(context, imageUrl, v, (Transformation) null);
        }
    }

}
