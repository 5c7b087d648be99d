/*
 * Lets the user pick or shoot a video, shows a frame from it as a cover, and hands the final path
 * back to whoever opened the screen. initData fills fields inherited from InputMediaActivity
 * (mediaPath, action, type, cacheDir, saveMediaName) from the intent extra and fixed values. A
 * picked or shot video comes back through afterChooseMedia or afterCreateMedia and replaces
 * mM3U8Str. doComplete sends that value to MediaSelectorCallback under mTag. Tapping the cover
 * either starts choosing, when there is no video yet, or opens PlayVideoActivity.
 */
package com.alsavo.widget.videoinput.activity;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.bean.DDMediaBean;
import com.alsavo.widget.mediainputbase.InputMediaActivity;
import com.alsavo.widget.mediainputbase.MediaSelectorCallback;
import com.alsavo.widget.mediainputbase.util.InputMediaUtil;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.videoinput.R;

public class InputVideoActivity extends InputMediaActivity implements View.OnClickListener {

    /**
     * Current video path or URL. It starts as the intent extra, is replaced by each chosen or shot
     * video, and is the value delivered in doComplete.
     */
    private String                    mM3U8Str;

    /**
     * Intent extra key for the starting video. PlayVideoActivity reads its own extra under the
     * same "m3u8" string.
     */
    public static final String        M3U8                 = "m3u8";

    @InjectByName
    private DDImageView               iv_video_cover;

    @Override
    protected View getContentView() {
        return inflateAndInject(R.layout.activity_input_video);
    }

    @Override
    protected void initData() {
        // This is null when the caller passed no extra; isVideoUrlNull treats that as having no
        // video.
        mM3U8Str = getIntent().getStringExtra(M3U8);

        mediaPath = mM3U8Str;
        action = MediaStore.ACTION_VIDEO_CAPTURE;
        type = "video/*";
        cacheDir = DDStorageUtils.VIDEO_DIR;
        saveMediaName = "input_video.mp4";
    }

    @Override
    protected void initWidget() {

        initDefaultData();

        initVideo();

        initListener();

        // The cover is half of DDScreenUtils.HEIGHT tall. For example, 1920 gives 960.
        // requestLayout makes the changed size take effect.
        iv_video_cover.getLayoutParams().height = DDScreenUtils.HEIGHT / 2;
        iv_video_cover.requestLayout();
    }

    private void initDefaultData() {
        // A title passed in by the caller is kept; the default string is used only when it is
        // empty.
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = mContext.getString(R.string.video_input_video);
        }

        bottomDialogItem1 = mContext.getString(R.string.media_input_select_from_local);
        bottomDialogItem2 = mContext.getString(R.string.media_input_shoot);
    }

    private void initListener() {
        iv_video_cover.setOnClickListener(this);
    }

    @Override
    protected void doChoose() {
        toChooseMedia();
    }

    @Override
    protected void doComplete() {
        // The value is delivered before the entry kept under mTag is cleared.
        MediaSelectorCallback.get().callback(mTag, mM3U8Str);
        MediaSelectorCallback.get().clear(mTag);

        finish();
    }

    @Override
    protected void afterCreateMedia(String path) {
        // A shot video takes the same path as a picked one.
        afterChooseMedia(path);
    }

    @Override
    protected void afterChooseMedia(String path) {
        mM3U8Str = path;
        // The cover is redrawn only when input_mode is "new_page". In other modes only the path is
        // updated.
        if (TextUtils.equals(input_mode, "new_page")) {
            initVideo();
        }
    }

    private void initVideo() {
        if (!isVideoUrlNull(mM3U8Str)) {
            initVideoIndexPic(mM3U8Str);
        }
    }

    /**
     * The literal text "null" counts as no video, as does null or "".
     */
    private boolean isVideoUrlNull(String url) {
        return TextUtils.isEmpty(url) || "null".equals(url);
    }

    private void initVideoIndexPic(String videoUrl) {
        showLoadingDialog();

        // Asks for a 200 by 200 frame. Both callbacks dismiss the loading dialog. A null bitmap or
        // a failure leaves the previous cover in place.
        InputMediaUtil.getVideoIndexPicAndBean(200,
                200, videoUrl,
                new InputMediaUtil.OnGetMediaBeanListener() {

                    @Override
                    public void onSuccess(Bitmap bitmap, DDMediaBean bean) {
                        dismissLoadingDialog();
                        if (bitmap != null) {
                            iv_video_cover.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == iv_video_cover.getId()) {
            onClickPlay();
        }
    }

    private void onClickPlay() {
        // With no video, the tap opens the chooser; otherwise it plays the current path full
        // screen.
        if (isVideoUrlNull(mM3U8Str)) {
            doChoose();

        } else {
            PlayVideoActivity.open(mContext, mM3U8Str);
        }
    }
}
