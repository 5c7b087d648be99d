/*
 * Shows a full-width background image whose height can be stretched by dragging down and animated
 * back when the touch is cancelled, with an optional floating child component laid over it.
 * getView builds a frame holding the image and the float component at the style's height. setData
 * resolves the image source and forwards data to the float component. The Zoomable touch callbacks
 * change the container height only while the ScrollableView given through setScrollableView is at
 * scroll position 0. Each height change also widens the image horizontally unless the style's
 * scaleStyle is scale_h.
 */
package com.alsavo.cmp.zoom_image;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.cmp.event.DDBaseItemViewEvent;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.LayoutParamsFac;
import com.alsavo.baseui.widget.DDFrameLayout;
import com.alsavo.baseui.zoomview.ScrollableView;
import com.alsavo.baseui.zoomview.Zoomable;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.utils.DDMarginsAdapter;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class DDZoomImageComponent extends DDBaseItemViewEvent implements Zoomable {
    /**
     * Both ratios are 3. Drag offsets are divided by OFFSET_RADIO before being added to the
     * height, and X_OFFSET_RADIO sets how quickly the horizontal stretch grows with that extra
     * height.
     */
    private static final float X_OFFSET_RADIO = 3.0f;
    private static final float OFFSET_RADIO = 3.0f;

    private ImageView mBgImageView;

    public DDZoomImageComponent(DDViewContext viewContext, DDViewGroup parent, DDZoomImageStyle style) {
        super(viewContext, parent, style);
    }

    private int mDefaultHeight;
    private DDZoomImageStyle mZoomImageStyle;
    private DDViewCmp mItemFloatCmp;
    private View mZoomView;

    @Override
    public View getView() {
        mBgImageView = new ImageView(mContext);
        mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        DDFrameLayout rootContainer = new DDFrameLayout(mContext);
        // The image fills the frame and is cropped to it, so a taller frame enlarges the visible
        // image.
        rootContainer.addView(mBgImageView, LayoutParamsFac.obtainMM().F());
        mZoomView = rootContainer;
        mZoomImageStyle = (DDZoomImageStyle) mViewConfig;
        mDefaultHeight = mZoomImageStyle.getHeight();
        RecyclerView.LayoutParams zoomLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDefaultHeight);
        DDMarginsAdapter.toLayoutParams(zoomLayoutParams, mZoomImageStyle.getItemMargin());
        rootContainer.setLayoutParams(zoomLayoutParams);
        // The float component is added after the image, so it is drawn above it.
        if (mZoomImageStyle.itemFloatWidget != null) {
            mItemFloatCmp = (DDViewCmp) DDViewController.getView(mViewContext, this, mZoomImageStyle.itemFloatWidget);
            if (mItemFloatCmp != null && mItemFloatCmp.getView() != null) {
                rootContainer.addView(mItemFloatCmp.getView());
            }
        }
        setItemEvent(rootContainer);
        return rootContainer;
    }

    @Override
    public void setData(int index, Object dataO) {
        super.setData(index, dataO);
        if (dataO == null || !(dataO instanceof DDComponentBean)) return;
        DDComponentBean dComponent = (DDComponentBean) dataO;
        // A missing item is replaced by an empty bean so the icon mapping below still runs.
        DDContentBean dContent = dComponent.getItem() == null ? new DDContentBean() : dComponent.getItem();
        if (mItemFloatCmp != null) {
            mItemFloatCmp.setData(index, dataO);
        }
        String icon = "";
        // The mapped icon value may be a JSON image bean, whose URL is then used, or a plain
        // string used as it is.
        String contentIcon = mViewContext.getMappingValue("icon", mViewConfig, dContent);
        if (!TextUtils.isEmpty(contentIcon)) {
            icon = contentIcon;
            DDImage image = DDJsonUtils.parseBean(contentIcon, DDImage.class);
            if (image != null) {
                icon = image.getImageUrl();
            }
        }
        // Without an icon, the style's default background is tried: first a bundled drawable
        // looked up by name, then a download from its URL. With neither, the image view is left
        // unchanged.
        if (TextUtils.isEmpty(icon)) {
            if (mZoomImageStyle.defaultBg != null) {
                Drawable drawable = DDUIApplication.getDrawable(mZoomImageStyle.defaultBg.image, DDConfig.getGUID());
                if (drawable != null) {
                    mBgImageView.setImageDrawable(drawable);
                    return;
                } else {
                    DDImageLoader.loadImage(mContext, mZoomImageStyle.defaultBg.imgUrl, mBgImageView);
                }
            }
        } else {
            DDImageLoader.loadImage(mContext, icon, mBgImageView);
        }
    }

    @Override
    public void onTouchEventCancel() {
        if (mZoomView == null) {
            return;
        }
        // Only a stretched header is animated back, over 200 ms.
        if (mZoomView.getLayoutParams().height > mDefaultHeight) {
            resetZoomViewHeight(200);
        }
    }

    private ScrollableView mScrollableView;

    @Override
    public void onTouchEventMove(float curY, float offsetY) {
        if (mZoomView == null) {
            return;
        }
        // The header stretches only while the list is scrolled to its very top.
        if (mScrollableView.getScrollY() != 0) {
            return;
        }
        // A downward drag starts the stretch, and once stretched, upward drags shrink it too. An
        // offset of 30 px adds 10 px of height.
        if (mZoomView.getLayoutParams().height > mDefaultHeight || offsetY > 0) {
            updateZoomViewHeight(offsetY / OFFSET_RADIO);
        }
    }

    @Override
    public void onGetCurrY(int curY) {
        if (mZoomView == null) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mZoomView.getLayoutParams();
        // Sets the height directly to the supplied value, without the lower bound that
        // updateZoomViewHeight applies.
        layoutParams.height = curY;
        updateImageScaleX(layoutParams.height);
        mZoomView.requestLayout();
    }

    @Override
    public void setScrollableView(ScrollableView scrollableView) {
        this.mScrollableView = scrollableView;
    }

    private void resetZoomViewHeight(int duration) {
        int distance = mZoomView.getLayoutParams().height;
        if (distance <= mDefaultHeight) {
            return;
        }
        int finalUserDistance;
        if (distance > mDefaultHeight) {
            finalUserDistance = mDefaultHeight;
        } else {
            finalUserDistance = 0;
        }
        // dy is negative: from a height of 390 with a default of 300, the scroll runs from 390 by
        // -90.
        int dy = finalUserDistance - distance;
        mScrollableView.requestScroll(0, distance, 0, dy, duration);
    }

    private void updateZoomViewHeight(float newHeight) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mZoomView.getLayoutParams();
        // The height is clamped so that a drag never takes it below the default.
        layoutParams.height = Math.max(mDefaultHeight, (int) (newHeight + layoutParams.height));
        updateImageScaleX(layoutParams.height);
        mZoomView.requestLayout();
    }

    private void updateImageScaleX(float position) {
        if ("scale_h".equals(mZoomImageStyle.scaleStyle)) {
            return;
        }
        // The scale grows with the extra height. A default of 300 and a height of 390 give 1 + 90
        // / 900 = 1.1.
        float l = position - mDefaultHeight;
        l = l / (mDefaultHeight * X_OFFSET_RADIO);
        float scaleXFactor = 1 + l;
        mBgImageView.setScaleX(scaleXFactor);
        DDLog.d("DDBaseItemViewEvent", "scaleXFactor >> ", scaleXFactor);
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder baseBuilder) {
        return null;
    }
}
