package com.alsavo.pathbutton.helper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Opens or folds the path button menu: moves the sub buttons (the list's last view is the main
 * button) out of or back into the main button inside the container.
 */
public interface DDIPathHelper {
    void SwitchPathMenu(Context context, boolean isOpen, FrameLayout container, List<View> views);
}
