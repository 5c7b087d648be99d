/*
 * Full-screen player for one video URL, started through open(). onCreate builds the views, reads
 * the URL, shows a frame from the video as a cover and wires the finish button, in that order.
 * Tapping the root view places the shared GiraffePlayer into rl_video_root, puts the finish button
 * on top of it and starts playback. The player's video is released when the screen is destroyed
 * and before each new setup.
 */
package com.alsavo.widget.videoinput.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.DDMediaBean;
import com.alsavo.videoplayer.GiraffePlayer;
import com.alsavo.widget.mediainputbase.util.InputMediaUtil;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.videoinput.R;

public class PlayVideoActivity extends Activity {

    /**
     * Same key string as InputVideoActivity.M3U8, so a value forwarded from there reads back here.
     */
    private static final String        KEY_INTENT_U3U8 = "m3u8";

    /**
     * This button is inflated on its own rather than injected, and it is moved into the root view
     * each time playback starts.
     */
    private ImageButton                ibtn_video_finish;

    @InjectByName
    private DDImageView                iv_video_cover;
    @InjectByName
    private RelativeLayout             rl_video_root;

    private String                     m3u8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come first: it injects the views and creates the finish button that
        // initVideo and initListener use.
        initView();
        initData();
        initVideo();

        initListener();
    }

    private void initView() {
        // Android requires window features to be requested before setContentView, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        setContentView(R.layout.dd_activity_video_play);
        // Fills the @InjectByName fields from the content view, so it must follow setContentView.
        Injection.init(this);

        // Both sides are set to wrap content so the cover shows at the size of its image.
        iv_video_cover.getLayoutParams().width = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
        iv_video_cover.getLayoutParams().height = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
        iv_video_cover.requestLayout();

        ibtn_video_finish = (ImageButton) DDUIApplication.getView(this,
                R.layout.dd_inner_video_play_finish);
    }

    private void initData() {
        m3u8 = getIntent().getStringExtra(KEY_INTENT_U3U8);
    }

    private void initListener() {
        ibtn_video_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In full screen the player's back returns it to the window, as on GiraffePlayerActivity.
        if (!GiraffePlayer.isExistPlayer() || !GiraffePlayer.instance(this).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GiraffePlayer.instance(this).releaseIfExistVideo();
    }

    public void initVideo() {
        // With no URL the cover is hidden and no tap listener is set, so tapping does nothing.
        if (isVideoUrlNull(m3u8)) {
            iv_video_cover.setVisibility(View.GONE);

        } else {
            initVideoIndexPic(m3u8);

            // Releases any video the player instance still holds before this screen wires its own.
            GiraffePlayer.instance(this).releaseIfExistVideo();

            rl_video_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs on every tap and places the player inside the root view.
                    GiraffePlayer.instance(PlayVideoActivity.this).fillPlayer(rl_video_root);

                    // A view can have only one parent, and addView throws IllegalStateException if
                    // it already has one. Detaching the button first lets repeated taps re-add it.
                    if (ibtn_video_finish.getParent() != null) {
                        ((ViewGroup) ibtn_video_finish.getParent())
                                .removeView(ibtn_video_finish);
                    }
                    rl_video_root.addView(ibtn_video_finish);
                    GiraffePlayer.instance(PlayVideoActivity.this).play("", m3u8);
                }
            });

        }
    }

    private boolean isVideoUrlNull(String url) {
        return TextUtils.isEmpty(url) || "null".equals(url);
    }

    private void initVideoIndexPic(String videoUrl) {

        // Requests a frame at full screen size. A null bitmap falls back to the play icon, and a
        // failure leaves the cover as laid out.
        InputMediaUtil.getVideoIndexPicAndBean(DDScreenUtils.WIDTH, DDScreenUtils.HEIGHT, videoUrl,
                new InputMediaUtil.OnGetMediaBeanListener() {

                    @Override
                    public void onSuccess(Bitmap bitmap, DDMediaBean bean) {
                        if (bitmap != null) {
                            iv_video_cover.setImageBitmap(bitmap);

                        } else {
                            iv_video_cover.setImageResource(R.mipmap.ic_input_video_action_play);
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
    }

    /**
     * Puts the URL under KEY_INTENT_U3U8, which initData reads back.
     */
    public static void open(Context context, String m3u8) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(KEY_INTENT_U3U8, m3u8);
        context.startActivity(intent);
    }
}
