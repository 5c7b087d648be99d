/*
 * Tab item whose content is one ImageView, sized to the style's square icon size and cropped to
 * fill. It is centred both ways when the style's isCenterHorizontal flag is set, and only
 * vertically otherwise. The navigator bean's normal and selected icons are both passed to the
 * image loader.
 */
package com.alsavo.page.submodules.column.tab.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.page.submodules.column.tab.DDConfigTabLayout;

public class ImageTabItem extends DDTabLayoutItem {

    public ImageTabItem(Context context, DDConfigTabLayout parent,
                        DDNavigatorBean navigator) {
        super(context, parent, navigator);
    }

    @Override
    protected View getContentView() {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(getImageTabLayoutParams());
        // With no bean the ImageView is still returned and laid out, just without an image.
        if (bean != null) {
            DDImageLoader.loadImage(getContext(), bean.icon, bean.selectedIcon, iv, null, null);
        }
        return iv;
    }

    private FrameLayout.LayoutParams getImageTabLayoutParams() {
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(mStyle.iconSize, mStyle.iconSize);
        lps.width = mStyle.iconSize;
        lps.height = mStyle.iconSize;
        lps.gravity = mStyle.isCenterHorizontal ? Gravity.CENTER : Gravity.CENTER_VERTICAL;
        return lps;
    }

}
