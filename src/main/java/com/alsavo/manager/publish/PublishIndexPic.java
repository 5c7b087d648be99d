/*
 * Lets the user pick one index image, preview it, and pass the chosen image to other screens over
 * EventBus. Tapping the image opens the picker for a single picture, and onActivityResult keeps
 * the first returned path in imagePath and previews it. On the submit menu, uploadImage first
 * looks the path up in the local publish-image cache and posts the cached bean if it finds one.
 * Otherwise it uploads through CommonUtils.publishImages, caches the result when the returned data
 * parses, posts a bean holding that data, and closes the screen when the upload reports
 * completion. With no image picked, submit just closes the screen.
 */
package com.alsavo.manager.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.common.PicPickerActivity;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.utils.UploadTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：选择索引图
 */
public class PublishIndexPic extends BaseActionBarActivity {

    /**
     * Local path of the newly picked image. It stays null until the picker returns one, and submit
     * only uploads when it is non-empty.
     */
    private String imagePath;
    private CoordinatorLayout contentLayout;
    private ImageView indexPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_edit_image_single);
        contentLayout = (CoordinatorLayout) findViewById(R.id.content_layout);
        indexPic = (ImageView) findViewById(R.id.editor_image);

        indexPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PicPickerActivity.class);
                // Limits the picker to one picture. The result comes back in onActivityResult
                // under INTENT_REQUEST_IMAGE.
                intent.putExtra("maxcount", 1);
                startActivityForResult(intent, Constants.INTENT_REQUEST_IMAGE);
            }
        });

        // An image passed in under "data" is only displayed and does not set imagePath, so
        // submitting without a new pick just finishes.
        DDImage image = (DDImage) getIntent().getSerializableExtra("data");
        if (image != null) {
            DDImageLoader.loadImage(mContext, image.toString(), indexPic);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("选择索引图");

        TextView completeText = new TextView(mContext);
        completeText.setTextColor(themeColor);
        completeText.setTextSize(16);
        completeText.setText("完成");
        completeText.setPadding(15, 15, 15, 15);
        actionBar.addCustomerMenu(Constants.NAVBAR_MENU_SUBMIT, completeText);
    }


    @Override
    public void onMenuClick(int tag, View view) {
        if (tag == Constants.NAVBAR_MENU_SUBMIT) {
            if (!TextUtils.isEmpty(imagePath)) {
                uploadImage(imagePath);
            } else {
                finish();
            }
        }
        // The base handler runs after the local branch, so it still runs after finish() has been
        // called or an upload has started.
        super.onMenuClick(tag, view);
    }

    private void uploadImage(final String localPath) {
        // A cached bean for this path means it was uploaded before. It is posted as it is, and no
        // network call is made.
        ImageCacheBean imageBean = PublishDatabaseUtils.getPublishImage(localPath);
        if (imageBean != null) {
            SnackbarMsg.showMsg(contentLayout, "图片已上传");
            EventBus.getDefault().post(imageBean);
            finish();
            return;
        }

        // The dialog is dismissed in onFinish or onError.
        final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
        List<String> imageList = new ArrayList<>();
        imageList.add(localPath);

        CommonUtils.publishImages(imageList, new UploadTask.OnFileUpload() {

            @Override
            public void onSuccess(String filePath, String url) {
                ImageCacheBean cacheBean = new ImageCacheBean();
                cacheBean.setImageData(url);
                // When imageToJSON yields null, nothing is cached or posted for this file.
                if (cacheBean.imageToJSON() != null) {
                    cacheBean.setFilePath(filePath);

                    // The stored image URL is rebuilt by parsing the JSON form of the returned
                    // data.
                    cacheBean.setImageUrl(ImageCacheBean.parseImage(cacheBean.imageToJSON().toString()).toString());

                    PublishDatabaseUtils.addPublishImage(cacheBean);

                    // Listeners get a fresh bean that holds only the returned data, not the cached
                    // one that also carries the file path and URL.
                    ImageCacheBean cacheSimpleBean = new ImageCacheBean();
                    cacheSimpleBean.setImageData(url);
                    EventBus.getDefault().post(cacheSimpleBean);
                }
            }

            @Override
            public void onFinish() {
                if (progress != null) {
                    progress.dismiss();
                }
                // The screen closes here whatever onSuccess did.
                finish();
            }

            @Override
            public void onError(final NetCode error) {
                // Nothing happens once the activity is gone. The message is posted through
                // mHandler and checked again, since the activity may close in between.
                if (activityIsNULL()) return;
                if (progress != null) {
                    progress.dismiss();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (activityIsNULL()) return;
                        SnackbarMsg.showMsg(contentLayout, error.msg);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null result intent leaves imagePath and the preview unchanged.
        if (data == null) return;
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case Constants.INTENT_REQUEST_IMAGE:
                        ArrayList<String> paths = data.getStringArrayListExtra("pics");
                        if (paths != null && paths.size() != 0) {
                            // Only the first path is used, matching the maxcount of 1 sent to the
                            // picker.
                            imagePath = paths.get(0);
                            DDImageLoader.loadImage(mContext, imagePath, indexPic);
                        } else {
                            return;
                        }
                        break;
                }
                break;
        }
    }

}
