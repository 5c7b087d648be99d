/*
 * Circular image view: both constructors set centre-crop scaling so the image fills the round
 * clip, then switch the inherited shape mode to circle.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DDImageView drawn as a circle.
 */
public class DDCircleImageView extends DDImageView {

    public DDCircleImageView(Context context) {
        this(context, null);
    }

    public DDCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setShapeMode(SHAPE_CIRCLE);
    }
}
