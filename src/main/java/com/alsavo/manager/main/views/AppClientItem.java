/*
 * Fills one list row for an app entry: its name, its icon and a badge. The icon is a remote image
 * cropped to a circle, or a default drawable when the entry has none, and the badge shows only
 * when the entry has a wxapp. The row view is inflated once in the constructor, and setData
 * rebinds the same child views for each item.
 */
package com.alsavo.manager.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.app.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.widget.v3.DDImageView;

public class AppClientItem extends BaseViewHolder {
    private DDImageView appIcon;
    private TextView appName;
    private ImageView wxappIcon;

    public AppClientItem(Context ctx) {
        super(ctx);
        // holder is inherited from BaseViewHolder; child views are looked up once here so setData
        // does not search the tree each time.
        holder = DDApplication.getView(ctx, R.layout.item_appclient_id);
        appIcon = (DDImageView) holder.findViewById(R.id.app_icon);
        appName = (TextView) holder.findViewById(R.id.app_name);
        wxappIcon = (ImageView) holder.findViewById(R.id.app_plat_wxapp);
    }

    @Override
    public void setData(int position, Object item) {
        // The cast assumes every list item is an AppInfoBean; a null item leaves the row's
        // previous content in place.
        AppInfoBean app = (AppInfoBean) item;
        if (app != null) {
            appName.setText(app.getName());
            if (app.getIcon() != null) {
                Transformation<Bitmap> transform = DDImageLoader.getCircleTransform(mContext);
                DDImageLoader.loadImage(mContext, app.getIcon().toString(), appIcon, transform);
            } else {
                DDImageLoader.loadImage(mContext, R.drawable.program_icon_default, appIcon);
            }
            // GONE rather than INVISIBLE, so a hidden badge takes up no space.
            wxappIcon.setVisibility(app.hasWxapp() ? View.VISIBLE : View.GONE);
        }
    }
}
