package com.alsavo.manager.preview;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.widget.DDWelcomeView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDSplash;
import com.alsavo.manager.base.ui.BaseFragment;

public class PreviewWelcomeFragment extends BaseFragment {
    private DDWelcomeView welcomeView;
    /**
     * Holds only the one delayed exit runnable, which onDestroyView clears.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.preview_tip_layout, null);
        welcomeView = new DDWelcomeView(mContext);
        rootView.addView(welcomeView);
        //加载启动页背景图
        initWelcomeImage();
        //启动页文字
        if(DDConfig.appConfig != null && DDConfig.appConfig.splash != null && !TextUtils.isEmpty(DDConfig.appConfig.splash.splashCopyRightText)){
            DDSplash splash = DDConfig.appConfig.splash;
            welcomeView.setCopyright(splash.splashCopyRightText);
            welcomeView.setCopyRightTextSize(splash.splashCopyRightTextSize);
            welcomeView.setCopyRightTextColor(splash.splashCopyRightTextColor.getColor());
        }
        //2秒后播放消失动画
        initAnimation();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the pending runnable before the view is torn down keeps the delayed animation
        // from running on a view that is no longer shown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 加载启动页背景图
     */
    private void initWelcomeImage() {
        DDImageLoader.loadBgDrawable(mContext, "welcome_bg", welcomeView);
    }

    /**
     * Uses fade_out when DDConfig.appConfig or its splash is null. Values 2, 3 and 4 pick the
     * matching animation; 1 and any other value keep fade_out.
     */
    private void initAnimation() {
        int splashFinishAnim = (DDConfig.appConfig != null && DDConfig.appConfig.splash != null)
                ? DDConfig.appConfig.splash.splashFinishAnim : 1;
        int animId = android.R.anim.fade_out;
        switch (splashFinishAnim) {
            case 1:
                break;
            case 2:
                animId = R.anim.splash_left_fadeout;
                break;
            case 3:
                animId = R.anim.splash_right_fadeout;
                break;
            case 4:
                animId = R.anim.splash_zoomout_fadeout;
                break;
        }
        // The animation is loaded now, and the delayed runnable starts it later.
        final Animation animation = AnimationUtils.loadAnimation(mContext, animId);
        // handler is bound to the main thread's looper and runs 2 × 1000 = 2000 ms later, unless
        // the page is left first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                welcomeView.startDisappearAnim(animation);
            }
        }, 2 * 1000);
    }
}
