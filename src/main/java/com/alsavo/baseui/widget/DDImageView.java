/*
 * Image view that always displays with centre-crop scaling. It observes a component bean and loads
 * the bean's cover image when notified. An index-pic config set through init chooses the requested
 * image size and the top-left corner rounding. setMaskBg applies or clears a colour filter based
 * on that config.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.helper.DDComponentDataHelper;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.v2.bean.DDComponentBean;

import java.util.Observable;
import java.util.Observer;

public class DDImageView extends com.alsavo.widget.v3.DDImageView implements Observer {

    private int actualWidth = 0;

    public DDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public DDImageView(Context context) {
        this(context, null);
    }

    private DDIndexPic indexPic;

    /**
     * Must be called before update for the sized URL and corner transform to apply.
     */
    public void init(DDIndexPic indexPic) {
        this.indexPic = indexPic;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each setter re-applies CENTER_CROP, overriding any scale type set beforehand.
        setScaleType(DDImageView.ScaleType.CENTER_CROP);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setScaleType(DDImageView.ScaleType.CENTER_CROP);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        setScaleType(DDImageView.ScaleType.CENTER_CROP);
        super.setImageResource(resId);
    }

    /**
     * Clears the filter unless masking is enabled and a mask colour is present.
     */
    public void setMaskBg(DDIndexPic indexPic) {
        if (indexPic == null || !indexPic.isMask || indexPic.maskBg == null) {
            setColorFilter(null);
        } else {
            setColorFilter(indexPic.maskBg.getColor());
        }
    }

    public void setMaskBg(@ColorInt int color) {
        setColorFilter(color);
    }

    public int getActualWidth() {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the width comes from the content
        // alone; horizontal padding is then subtracted.
        measure(0, 0);
        actualWidth = MeasureSpec.getSize(getMeasuredWidth()) - getPaddingLeft() - getPaddingRight();
        return actualWidth;
    }

    private String imageUrl = "";

    public void loadImage() {
    }

    private Transformation<Bitmap> transform = null;

    /**
     * The Observable must be a DDComponentBean; nothing loads when it has no cover image.
     */
    @Override
    public void update(Observable o, Object data) {
        DDImage image = DDComponentDataHelper.getCover((DDComponentBean) o);
        if (image != null) {
            if (indexPic != null) {
                imageUrl = image.getImageUrl(indexPic.width, indexPic.height);
                // Without indexPic, transform keeps whatever value an earlier update assigned.
                transform = DDImageLoader.getCornerTransform(getContext(), indexPic != null ? (int) indexPic.leftTopRadius : 0);
            } else {
                imageUrl = image.getImageUrl();
            }
            DDImageLoader.loadImage(getContext            (), imageUrl, this,transform);
        }
    }
}
