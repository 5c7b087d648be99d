/*
 * Sets a favor icon to its selected or normal drawable from a content bean's favor flag.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alsavo.baseui.R;
import com.alsavo.commons.v2.bean.DDContentBean;

public class DDMix2And4Utils {

    public static void changeImageStatus(Context context, DDContentBean bean, ImageView favor_img) {
        // Flips the flag on the passed bean itself, then redraws from the new value.
        bean.setIsFavor(!bean.isFavor());
        getImageStatus(context, bean.isFavor(), favor_img);
    }

    public static void getImageStatus(Context context, boolean isCollected, ImageView favor_img) {
        // true shows the selected drawable, false the normal one.
        favor_img.setImageDrawable(isCollected ? getSelectedDrawable(context) : getNormalDrawable(context));
    }

    public static Drawable getNormalDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.menu_collect_2x);
    }

    public static Drawable getSelectedDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.menu_collect_pre_2x);
    }
}
