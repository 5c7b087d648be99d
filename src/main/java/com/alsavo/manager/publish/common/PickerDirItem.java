/*
 * Draws one row of the folder list: the folder's name, its picture count with the 张 suffix, and
 * its cover image, which is the first path the scan met in that folder.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.publish.R;

public class PickerDirItem extends BaseViewHolder {
    private TextView dir_item_name, dir_item_count;
    private ImageView dir_item_image;

    public PickerDirItem(Context context) {
        super(context);
        holder = DDApplication.getView(mContext, R.layout.picpicker_list_dir_item);
        dir_item_image = (ImageView) holder.findViewById(R.id.picpicker_dir_item_image);
        dir_item_name = (TextView) holder.findViewById(R.id.picpicker_dir_item_name);
        dir_item_count = (TextView) holder.findViewById(R.id.picpicker_dir_item_count);

    }

    @Override
    public void setData(int position, Object data) {
        PickerImageFolder item = (PickerImageFolder) data;
        dir_item_name.setText(item.getName());
        // The cover loads through the shared PickerImageLoader instance, got with the same
        // arguments that the grid cells use.
        PickerImageLoader.getInstance(3, PickerImageLoader.Type.LIFO).loadImage(item.getFirstImagePath(), dir_item_image);
        dir_item_count.setText(item.getCount() + "张");
    }

}
