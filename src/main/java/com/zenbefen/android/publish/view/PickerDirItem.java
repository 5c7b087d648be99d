/*
 * A row view for one picture folder in the picker's folder list. setData takes a PickerImageFloder
 * and shows its name, its picture count and a thumbnail of its first image, loaded through the
 * PickerImageLoader instance obtained with LIFO order.
 */
package com.zenbefen.android.publish.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;

public class PickerDirItem extends ViewHolder {
    private ImageView dir_item_image;
    private TextView dir_item_name, dir_item_count;

    public PickerDirItem() {
        holder = DDUIApplication.getView(mContext, R.layout.picpicker_list_dir_item);
        dir_item_image = (ImageView) findView(R.id.picpicker_dir_item_image);
        dir_item_name = (TextView) findView(R.id.picpicker_dir_item_name);
        dir_item_count = (TextView) findView(R.id.picpicker_dir_item_count);
    }

    @Override
    public void setData(int position, Object data) {
        // data is cast to PickerImageFloder, so any other type fails here.
        PickerImageFloder item = (PickerImageFloder) data;
        dir_item_name.setText(item.getName());
        PickerImageLoader.getInstance(3, PickerImageLoader.Type.LIFO).loadImage(item.getFirstImagePath(), dir_item_image);
        dir_item_count.setText(item.getCount() + "张");
    }
}
