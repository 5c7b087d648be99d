/*
 * Grid cell for DDPicPickerActivity. Position 0, holding "camera", shows a capture button that
 * starts the camera with output to temp.jpg. Every other cell shows an image from mDirPath, and a
 * tap toggles its selection through addSelectPic, showing the result as a check mark and a light
 * tint. Cells are reused by the adapter, so setData resets the mark and tint each time it binds.
 */
package com.alsavo.baseui.picpicker;

import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;

public class PicItem extends ViewHolder {

    private ImageView picker_item_image;
    private ImageView picker_item_select;

    private String mDirPath;
    /**
     * Set on each bind to a file name or "camera"; the click listener reads it at tap time, so a
     * reused cell acts on its current data.
     */
    private String item;
    private DDPicPickerActivity mActivity;

    public PicItem(final DDPicPickerActivity activity, String dirPath) {
        super(activity);
        mDirPath = dirPath;
        this.mActivity = activity;
        holder = DDUIApplication.getView(activity, R.layout.picpicker_pic_item);
        picker_item_image = (ImageView) findView(R.id.picker_item_image);
        picker_item_select = (ImageView) findView(R.id.picker_item_select);
        // Square side of half the screen width less 30; for example, with WIDTH 1080 and toDip(30)
        // returning 90, each side is (1080 - 90) / 2 = 495.
        int w = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(30)) / 2;
        LayoutParams params = new FrameLayout.LayoutParams(w, w);
        picker_item_image.setLayoutParams(params);

        picker_item_select.setVisibility(View.GONE);
        picker_item_image.setColorFilter(null);

        picker_item_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera cell is recognised by its "camera" string rather than its position.
                if (TextUtils.equals("camera", item)) {
                    Intent intent = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    // The capture app is told to write to temp.jpg; if starting it throws, a toast
                    // is shown instead.
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            DDFileUtils
                                    .getUriFromFile(DDStorageUtils.getPicSaveFile(true, "temp.jpg")));
                    try {
                        activity.startActivityForResult(intent, DDPicPickerActivity.IMAGE_CAPTURE_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DDToast.showToast(mContext,
                                mContext.getString(R.string.alsavo_string_47));

                    }
                } else {
                    // Built in the same form that isSelect and the activity's returned list use.
                    String path = mDirPath + "/" + item;
                    // True means the path was just added, so the mark and tint appear; false means
                    // it was removed or the limit was hit, so both are cleared. With an androidKey
                    // set, a new pick also opens the edit screen under code 1111.
                    if (activity.addSelectPic(path)) {
                        picker_item_select.setVisibility(View.VISIBLE);
                        picker_item_select
                                .setImageResource(R.drawable.pictures_selected);
                        picker_item_image.setColorFilter(Color
                                .parseColor("#33ffffff"));

                        if (DDConfig.appConfig != null) {
                            if (DDConfig.appConfig.camera != null) {
                                if (TextUtils.isEmpty(DDConfig.appConfig.camera.androidKey)) {
                                } else {
                                    DDController.goToEdit(activity, path, 1111);
                                }
                            }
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
    public void setData(int position, Object d) {
        // String concatenation turns any item into text, including "null" for a null entry.
        item = d + "";
        // The first slot always gets the camera icon and no mark or tint.
        if (position == 0) {
            picker_item_select.setVisibility(View.GONE);
            picker_item_image.setColorFilter(null);
            picker_item_image.setImageResource(R.drawable.btn_camera);
            return;
        }
        // A placeholder is shown first and the loader then fills in the real image; the tint is
        // cleared before the selection check because the cell may be reused.
        picker_item_image.setImageDrawable(DDBitmapUtils.getSmallBitmap(
                mActivity, R.drawable.pictures_no));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mDirPath + "/" + item, picker_item_image);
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
