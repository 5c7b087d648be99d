/*
 * Callbacks an implementer receives for a view's creation, resume and destruction, each given a
 * View or a Context.
 */
package com.alsavo.commons.interfaces;

import android.content.Context;
import android.view.View;

/**
 * 视图生命周期回调
 */
public interface IViewLifeEvent {
    public void createView(View v);
    public void create(Context context);
    public void resume(Context context);
    public void destroy(Context context);
}
