/*
 * One cell of the picture grid, showing either the camera button or a picture in the current
 * folder. PicPickerActivity builds each cell with the folder path. setData stores the bound name
 * in item, and the click listener reads that field, so a cell acts on whatever data it was last
 * bound to. The selection is kept in the activity: a tap calls addSelectPic, and the cell only
 * mirrors the answer in its mark and tint.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.publish.R;

public class PickerPicItem extends BaseViewHolder {

    private ImageView picker_item_image, picker_item_select;
    private String mDirPath, item;
    private PicPickerActivity mActivity;

    /**
     * Builds no views; only the constructor below, which takes the activity and a folder, sets up
     * holder and its images.
     */
    public PickerPicItem(Context context) {
        super(context);
    }

    public PickerPicItem(final PicPickerActivity activity, String dir) {
        super(activity);
        mDirPath = dir;
        mActivity = activity;
        holder = DDApplication.getView(activity, R.layout.picpicker_pic_item);
        picker_item_image = (ImageView) holder.findViewById(R.id.picker_item_image);
        picker_item_select = (ImageView) holder.findViewById(R.id.picker_item_select);
        // Square side of half the screen width after toDip(30) is taken off. For example, a WIDTH
        // of 1080 with toDip(30) returning 90 gives 495.
        int w = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(30)) / 2;
        picker_item_image.setLayoutParams(new FrameLayout.LayoutParams(w, w));
        picker_item_select.setVisibility(View.GONE);
        picker_item_image.setColorFilter(null);
        picker_item_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "camera" marker opens a camera app that writes to temp.jpg. The photo is
                // handled in PicPickerActivity.onActivityResult under IMAGE_CAPTURE_CODE.
                if (TextUtils.equals("camera", item)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(DDStorageUtils.getPicSaveFile(true, "temp.jpg")));
                    // If no app can take the picture, startActivityForResult throws and the user
                    // sees a toast.
                    try {
                        activity.startActivityForResult(intent, PicPickerActivity.IMAGE_CAPTURE_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DDToast.showToast(mContext, "无法打开相机");
                    }
                } else {
                    String path = mDirPath + "/" + item;
                    // addSelectPic returns true only when the path is now picked; it returns false
                    // when the path was unpicked or the limit was reached.
                    boolean selectable = mActivity.addSelectPic(path);
                    if (selectable) {
                        picker_item_select.setVisibility(View.VISIBLE);
                        picker_item_select.setImageResource(R.drawable.pictures_selected);
                        // Picked cells show the mark and a translucent white tint over the image.
                        picker_item_image.setColorFilter(Color.parseColor("#33ffffff"));
                        // With the camera key set, a picked picture also opens the editor; the
                        // editor's result returns to the activity under 1111.
                        if (DDConfig.appConfig != null && DDConfig.appConfig.camera != null && !TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) {
                            DDController.goToEdit(activity, path, 1111);
                        }
                    } else {
                        picker_item_select.setVisibility(View.GONE);
                        picker_item_image.setColorFilter(null);
                    }
                }

            }
        });

    }

    @Override
    public void setData(int position, Object data) {
        item = data + "";
        // Position 0 always holds the camera marker from PicPickerActivity.selected, so that cell
        // gets the camera icon and no mark.
        if (position == 0) {
            picker_item_select.setVisibility(View.GONE);
            picker_item_image.setColorFilter(null);
            picker_item_image.setImageResource(R.drawable.btn_camera);
        } else {
            // The placeholder shows until the loader fills the image. Mark and tint are then
            // rebuilt from the activity's list on every bind, so a cell never keeps a mark from
            // earlier data.
            picker_item_image.setImageResource(R.drawable.pictures_no);
            PickerImageLoader.getInstance(3, PickerImageLoader.Type.LIFO).loadImage(mDirPath + "/" + item, picker_item_image);
            picker_item_image.setColorFilter(null);
            if (mActivity.isSelect(mDirPath + "/" + item)) {
                picker_item_select.setVisibility(View.VISIBLE);
                picker_item_select.setImageResource(R.drawable.pictures_selected);
                picker_item_image.setColorFilter(Color.parseColor("#33ffffff"));
            } else {
                picker_item_select.setVisibility(View.GONE);
            }
        }

    }
}
