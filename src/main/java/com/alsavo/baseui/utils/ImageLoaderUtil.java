/*
 * Loads a picture into an ImageView through Glide, driven by a map of extras: the url, an optional
 * Integer drawable used as both placeholder and error image, and an optional "width,height" string
 * that fixes the decoded size. An empty url or a finishing Activity context shows only the
 * placeholder and starts no request. The listener is handed straight to Glide.
 */
package com.alsavo.baseui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alsavo.baseui.R;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import java.util.Map;

/**
 * Loads a picture described by a map of extras (url, placeholder, "width,height") into an
 * ImageView through Glide.
 */
public class ImageLoaderUtil {
    public static final String IMAGE_URL = "image_url";
    public static final String PLEASE_HOLDER = "please_holder";
    public static final String ORIGINAL_WIDTH_HEIGHT = "original_width_height";
    /** The default placeholder of small pictures. */
    public static int loading_50 = R.drawable.dd_comment_default_img_2x;

    public static void loadingImg(Context context, ImageView iv, Map<?, ?> extra,
                                  RequestListener<String, GlideDrawable> listener) {
        Object holder = extra.get(PLEASE_HOLDER);
        // A missing placeholder, or one that is not an Integer, falls back to loading_50.
        int placeholder = holder instanceof Integer ? (Integer) holder : loading_50;
        String url = (String) extra.get(IMAGE_URL);
        // Setting the placeholder directly means no request is started for a screen that is
        // already closing.
        if (TextUtils.isEmpty(url) || context instanceof Activity && ((Activity) context).isFinishing()) {
            iv.setImageResource(placeholder);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).placeholder(placeholder)
                .error(placeholder).listener(listener);
        int[] size = parseSize((String) extra.get(ORIGINAL_WIDTH_HEIGHT));
        // The override applies only when both numbers are positive, so "0,120", a missing value or
        // a parse failure leaves Glide to size the picture to the view.
        if (size[0] > 0 && size[1] > 0) request = request.override(size[0], size[1]);
        request.into(iv);
    }

    /**
     * Examples: null gives {0,0}; "300, 200" gives {300,200}; "300" fails on parts[1] and "abc,1"
     * fails in parseInt, and both are caught and reset to {0,0}.
     */
    private static int[] parseSize(String wh) {
        int[] size = new int[2];
        if (wh == null) return size;
        String[] parts = wh.split(",");
        try {
            size[0] = Integer.parseInt(parts[0].trim());
            size[1] = Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            size[0] = size[1] = 0;
        }
        return size;
    }
}
