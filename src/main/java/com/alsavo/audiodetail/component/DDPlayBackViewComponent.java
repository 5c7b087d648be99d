/*
 * Builds a 42dp play-back button whose animated drawable follows the shared player and whose tint
 * follows selection. The constructor registers an action callback with the MediaPlayMgr singleton,
 * and onDestroy unregisters it. Callbacks and selection changes both read mPlaybackView, so they
 * only reach the image after getInitializeView has created it. Tapping the button opens a fixed
 * audio URI through DDUriController.
 */
package com.alsavo.audiodetail.component;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.audiodetail.R;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.dduri.DDUriController;
import com.alsavo.event.OnEventSelecteChanged;
import com.alsavo.videoplayer.play.MediaPlayMgr;
import com.alsavo.view.DDViewGroup;

public class DDPlayBackViewComponent extends DDBaseViewComponent implements OnEventSelecteChanged {
    private ImageView mPlaybackView;
    private int mDefaultBtnColor;
    private int mSlideColor;

    private MediaPlayMgr.LocalPlayActionCallback mLocalPlayActionCallback = new MediaPlayMgr.LocalPlayActionCallback() {
        @Override
        public void onPlayActionChanged(int action) {
            // The null check covers actions that arrive before getInitializeView has created the
            // view. The cast expects the image's drawable to be an AnimationDrawable.
            AnimationDrawable frameAnimation = mPlaybackView == null ? null : (AnimationDrawable) mPlaybackView.getDrawable();
            if (frameAnimation == null) return;
            // the animation only runs for actions 1 and 4
            if (action != 1 && action != 4) {
                frameAnimation.stop();
            } else {
                frameAnimation.start();
            }
        }
    };

    public DDPlayBackViewComponent(DDViewContext context, DDViewGroup group,
                                   DDPlayBackViewStyle style) {
        super(context, group, style);
        MediaPlayMgr.getInstance().registerPlayActionCallback(mLocalPlayActionCallback);
    }

    @Override
    public View getInitializeView(DDComponentStyleBase style) {
        DDPlayBackViewStyle mStyle = (DDPlayBackViewStyle) style;
        // The slide colour starts as the default colour and is replaced only when the style has
        // playBtnSlideColor, so without it selection leaves the tint unchanged. getPlayBtnColor
        // yields 0 when no colour is configured.
        mDefaultBtnColor = mStyle.getPlayBtnColor();
        mSlideColor = mDefaultBtnColor;
        if (mStyle.playBtnSlideColor != null) {
            mSlideColor = mStyle.getPlayBtanSlideColor();
        }
        mPlaybackView = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.dpToPx(42), DDScreenUtils.dpToPx(42));

        params.gravity = Gravity.CENTER_VERTICAL;
        int padding = DDScreenUtils.toDip(10);
        mPlaybackView.setPadding(padding, padding, padding, padding);
        mPlaybackView.setLayoutParams(params);
        mPlaybackView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dd_audio_playing_ani));
        try {
            // SRC_ATOP tints only the drawable's drawn pixels. Any exception is ignored, so the
            // view is still returned.
            mPlaybackView.setColorFilter(mDefaultBtnColor, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
        }
        mPlaybackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDUriController.openUri(mContext, getProperUri());
            }
        });
        return mPlaybackView;
    }

    private String getProperUri() {
        return "alsavo://audio";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from keeping this component and its view after
        // destruction.
        MediaPlayMgr.getInstance().unregisterPlayActionCallback(mLocalPlayActionCallback);
    }

    @Override
    public void onSelected(boolean selected) {
        try {
            // Selected uses the slide colour and unselected the default colour. Exceptions are
            // ignored here as in getInitializeView.
            mPlaybackView.setColorFilter(selected ? mSlideColor : mDefaultBtnColor, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
        }
    }
}
