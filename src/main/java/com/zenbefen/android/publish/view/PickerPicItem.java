/*
 * One grid cell of the picture picker, bound by setData to either the "camera" marker at position
 * 0 or a file name inside mDirPath. Taps go to PicPickerActivity: the marker starts the camera
 * with IMAGE_CAPTURE_CODE, while a picture path is toggled through addSelectPic, and its checkmark
 * and tint follow the returned value. setData restores the mark from isSelect, so a reused cell
 * shows the selection of the picture it now holds.
 */
package com.zenbefen.android.publish.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.app.R;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;

public class PickerPicItem extends ViewHolder {

    private ImageView picker_item_image, picker_item_select;
    private String mDirPath;
    private PicPickerActivity mActivity;
    /**
     * The currently bound entry. The click listener is created once in the constructor and reads
     * this field, so it always acts on the latest bound row.
     */
    private String item;

    public PickerPicItem(final PicPickerActivity activity, String dirPath) {
        this.mDirPath = dirPath;
        this.mActivity = activity;
        holder = DDUIApplication.getView(activity, R.layout.picpicker_pic_item);
        picker_item_image = (ImageView) findView(R.id.picker_item_image);
        picker_item_select = (ImageView) findView(R.id.picker_item_select);
        // Each side of the square is half of the screen width minus 30dp: with WIDTH 1080 and
        // toDip(30) giving 90, each side is (1080 - 90) / 2 = 495.
        int width = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(30)) / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        picker_item_image.setLayoutParams(params);
        picker_item_select.setVisibility(View.GONE);
        picker_item_image.setColorFilter(null);
        picker_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("camera", item)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes its picture to temp.jpg; the result returns to
                    // PicPickerActivity.onActivityResult under IMAGE_CAPTURE_CODE.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(DDStorageUtils.getPicSaveFile(true, "temp.jpg")));
                    try {
                        activity.startActivityForResult(intent, PicPickerActivity.IMAGE_CAPTURE_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DDToast.showToast(mContext, "无法打开相机");
                    }

                } else {
                    String path = mDirPath + "/" + item;
                    boolean isAdd = mActivity.addSelectPic(path);
                    // false means the path was removed or the limit was reached, so the mark and
                    // tint are cleared in either case.
                    if (!isAdd) {
                        picker_item_select.setVisibility(View.GONE);
                        picker_item_image.setColorFilter(null);
                    } else {
                        picker_item_select.setVisibility(View.VISIBLE);
                        picker_item_select.setImageResource(R.drawable.pictures_selected);
                        picker_item_image.setColorFilter(Color.parseColor("#33ffffff"));
                        //根据是否可以编辑图片
                        if (DDConfig.appConfig != null && DDConfig.appConfig.camera != null && !TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) {
                            // The editor answers with request code 1111 to
                            // PicPickerActivity.onActivityResult.
                            DDController.goToEdit(activity, path, 1111);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        this.item = "" + data;
        // Position 0 is always the camera marker added by PicPickerActivity.selected.
        if (position == 0) {
            picker_item_select.setVisibility(View.GONE);
            picker_item_image.setColorFilter(null);
            picker_item_image.setImageResource(R.drawable.btn_camera);
        } else {
            // The placeholder is set first, so a reused cell does not show its previous picture
            // while the new one loads.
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
