/*
 * An info row that inflates the shared info layout, hides its value text and puts a 40dp square
 * ImageView in that slot. The image view is created in initLayoutInflater, so getImageResView
 * returns null before that has run.
 */
package com.alsavo.baseui.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * An info row whose value is a picture (e.g. the avatar) instead of text.
 */
public class DDInfoImageItem extends DDBaseInfoItem {
    private ImageView info_image;

    public DDInfoImageItem(Context context) {
        super(context);
    }

    public DDInfoImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The row of DDInfoNormalItem, with a picture in the place of the value text. */
    @Override
    public void initLayoutInflater(Context context) {
        super.initLayoutInflater(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dd_base_info_layout, this);
        info_icon = (ImageView) view.findViewById(R.id.info_icon);
        info_title = (TextView) view.findViewById(R.id.info_title);
        info_icon_enter = (ImageView) view.findViewById(R.id.info_icon_enter);
        // The value text is hidden rather than removed, and its index is reused so the picture
        // takes exactly its place in the row.
        View value = view.findViewById(R.id.info_value);
        value.setVisibility(View.GONE);
        ViewGroup row = (ViewGroup) value.getParent();
        info_image = new ImageView(context);
        int size = DDScreenUtils.dpToPx(40);
        // The picture gets LinearLayout params, so the value's parent is expected to be a
        // LinearLayout.
        row.addView(info_image, row.indexOfChild(value), new LinearLayout.LayoutParams(size, size));
    }

    public ImageView getImageResView() {
        return info_image;
    }

    public void setImageRes(int resId) {
        info_image.setImageResource(resId);
    }
}
