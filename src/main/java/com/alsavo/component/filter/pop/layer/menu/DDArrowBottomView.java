package com.alsavo.component.filter.pop.layer.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The triangle under the pop menu, pointing down to an anchor below.
 */
public class DDArrowBottomView extends DDArrowTopView {

    public DDArrowBottomView(Context context) {
        this(context, null);
    }

    public DDArrowBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean pointsUp() {
        return false;
    }
}
