/*
 * Lets the user pick one index image, uploads it, and reports the hosted result through the event
 * bus. onCreate shows the current image passed in the intent. Tapping the image opens
 * PicPickerActivity for a single picture, and onActivityResult stores the picked path and previews
 * it. The OK menu uploads that path. A path already in the publish image cache is posted at once;
 * otherwise ContentPresenter uploads it, and the code records the mapping from old path to new
 * path and posts a new ImageCacheBean. The page closes after a cache hit or when the upload
 * finishes, and stays open with a toast on error.
 */
package com.zenbefen.android.publish;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alsavo.app.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.ImageCacheBean;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.main.util.UploadTask;
import com.zenbefen.android.publish.view.PicPickerActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页面，索引图设置
 */
public class PublishIndexPic extends BaseActionBarActivity {


    @BindView(R.id.editor_image)
    DDImageView indexPic;

    /**
     * Stays null until the picker returns a path; OK does nothing while it is empty.
     */
    private String imagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_edit_image_single);
        ButterKnife.bind(this);

        DDImage image = (DDImage) getIntent().getSerializableExtra("data");
        if (image != null) {
            // The image's toString value is what gets passed to the loader.
            DDImageLoader.loadImage(mContext, image.toString(), indexPic);
        }
    }

    @OnClick(R.id.editor_image)
    void editorImageClick(View view) {
        Intent intent = new Intent(mActivity, PicPickerActivity.class);
        // maxcount 1 limits the picker to one picture; request code 1001 is checked again in
        // onActivityResult.
        intent.putExtra("maxcount", 1);
        startActivityForResult(intent, 1001);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("选择索引图");
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
        // Menu id 2000 is the one onMenuClick checks for.
        actionBar.addMenu(2000, getActionView(R.drawable.navbar_icon_ok_selector));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Without a picked image, tapping OK starts no upload, but the base handler still runs.
        if (mid == 2000 && !TextUtils.isEmpty(imagePath)) {
            uploadImage(imagePath);
        }
        super.onMenuClick(mid, v);
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        // The cache is keyed by local path and filled by addPublishImage after each upload, so
        // picking the same file again skips the network.
        ImageCacheBean cache = PublishDatabaseUtils.getPublishImage(path);
        if (cache != null) {
            DDToast.showToast(mContext, "图片已上传");
            EventBus.getDefault().post(cache);
            finish();
        } else {
            final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
            List<String> list = new ArrayList<>();
            list.add(path);
            ContentPresenter.publishImages(list, new UploadTask.OnFileUpload() {
                @Override
                public void onSuccess(String oldPath, String newPath) {
                    // An empty new path is neither recorded nor posted.
                    if (!TextUtils.isEmpty(newPath)) {
                        PublishDatabaseUtils.addPublishImage(oldPath, newPath);
                        ImageCacheBean imageCache = new ImageCacheBean();
                        imageCache.setImageData(newPath);
                        EventBus.getDefault().post(imageCache);
                    }
                }

                @Override
                public void onFinish() {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // The page closes here whether or not onSuccess posted a result.
                    finish();
                }

                @Override
                public void onError(final NetCode error) {
                    // Skips the dismiss and toast if the activity is already gone when the error
                    // arrives.
                    if (!activityIsNULL()) {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        // The toast goes through mHandler, and the activity is checked again when
                        // the runnable actually runs.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!activityIsNULL()) {
                                    DDToast.showToast(mContext, error.msg);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result intent leaves the current path unchanged.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                ArrayList<String> imgFilePaths = data.getStringArrayListExtra("pics");
                // Only the first returned path is used, which matches the maxcount of 1 sent to
                // the picker.
                if (null != imgFilePaths && imgFilePaths.size() != 0) {
                    imagePath = imgFilePaths.get(0);
                    DDImageLoader.loadImage(mContext, imagePath, indexPic);
                }
            }
        }
    }
}
