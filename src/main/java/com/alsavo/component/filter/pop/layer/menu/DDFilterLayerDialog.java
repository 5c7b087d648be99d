/*
 * Shows the pop layer's root view as the content of a dialog whose window is transparent, fills
 * the screen and does not dim what lies behind it.
 */
package com.alsavo.component.filter.pop.layer.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full screen, see-through dialog that shows the filter pop layer over the page.
 */
public class DDFilterLayerDialog extends Dialog {

    private final DDViewCmpFilterPopLayer mPopLayer;

    public DDFilterLayerDialog(Context context, DDViewCmpFilterPopLayer popLayer) {
        super(context);
        mPopLayer = popLayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before any content is set, because the window refuses a feature request
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A view can have only one parent, so it is taken out of any earlier parent before
        // setContentView adds it here.
        if (mPopLayer.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) mPopLayer.getView().getParent()).removeView(mPopLayer.getView());
        }
        setContentView(mPopLayer.getView());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0f);
        }
    }
}
