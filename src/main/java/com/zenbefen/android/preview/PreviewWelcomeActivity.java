package com.zenbefen.android.preview;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alsavo.app.R;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.widget.DDWelcomeView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDSplash;
import com.zenbefen.android.main.BaseSimpleActivity;

/**
 * 预览欢迎页
 */
public class PreviewWelcomeActivity extends BaseSimpleActivity{

    private DDWelcomeView welcomeView;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        welcomeView = new DDWelcomeView(this);
        layout.addView(welcomeView);
        setContentView(layout);
        initWelcomeImage();
        if (DDConfig.appConfig != null && DDConfig.appConfig.splash != null &&
                !TextUtils.isEmpty(DDConfig.appConfig.splash.splashCopyRightText)) {
            DDSplash splash = DDConfig.appConfig.splash;
            welcomeView.setCopyright(splash.splashCopyRightText);
            welcomeView.setCopyRightTextSize(splash.splashCopyRightTextSize);
            welcomeView.setCopyRightTextColor(splash.splashCopyRightTextColor.getColor());
        }
        initAnimation();
    }

    @Override
    protected void onDestroy() {
        // Drops pending hide or reshow runnables so they cannot reach the view after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initWelcomeImage() {
        DDImageLoader.loadBgDrawable(mContext, "welcome_bg", welcomeView);
    }

    private void initAnimation() {
        // With no DDConfig.appConfig or splash, the default fade_out is used.
        int animType = (DDConfig.appConfig != null && DDConfig.appConfig.splash != null)
                ? DDConfig.appConfig.splash.splashFinishAnim : 1;
        int resId = android.R.anim.fade_out;
        // Values 1 to 4 pick the animation, e.g. 2 gives splash_left_fadeout; any other value
        // keeps the fade_out set above.
        switch (animType) {
            case 1:
                resId = android.R.anim.fade_out;
                break;
            case 2:
                resId = R.anim.splash_left_fadeout;
                break;
            case 3:
                resId = R.anim.splash_right_fadeout;
                break;
            case 4:
                resId = R.anim.splash_zoomout_fadeout;
                break;
        }
        // Loaded once here and reused when the delayed disappearance runs.
        final Animation animation = AnimationUtils.loadAnimation(this, resId);
        welcomeView.setOnVisibilityChange(new DDWelcomeView.OnVisibilityChange() {
            @Override
            public void onDisappear() {
                //欢迎页面消失时回调，延迟一秒后重新显示
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        welcomeView.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        });
        // The single disappearance is scheduled 2 s after creation; the reshow above is posted
        // only once the view reports it has disappeared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                welcomeView.startDisappearAnim(animation);
            }
        }, 2000);
    }

}
