/*
 * Row of the folder list: shows an ImageFloder's name, a thumbnail loaded from its first image
 * path and its picture count, reusing the count string of the picker screen.
 */
package com.alsavo.baseui.picpicker;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;

public class DirItem extends ViewHolder {


    private ImageView dir_item_image;
    private TextView dir_item_name;
    private TextView dir_item_count;

    public DirItem(Context con) {
        super(con);
        holder = DDUIApplication.getView(mContext, R.layout.picpicker_list_dir_item);
        dir_item_image = (ImageView) findView(R.id.picpicker_dir_item_image);
        dir_item_name = (TextView) findView(R.id.picpicker_dir_item_name);
        dir_item_count = (TextView) findView(R.id.picpicker_dir_item_count);

    }

    @Override
    public void setData(int position, Object d) {
        ImageFloder item = (ImageFloder) d;
        dir_item_name.setText(item.getName());
        // The thumbnail comes from the stored first image path, not from a fresh listing of the
        // folder.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item.getFirstImagePath(), dir_item_image);
        dir_item_count.setText(mContext.getString(R.string.alsavo_string_180, item.getCount()));
    }

}
