/*
 * Binds PreviewMenuActivity's scroller and cover layer on construction, through
 * Utils.findRequiredViewAsType, which needs each view to exist with the expected type. unbind
 * clears both fields and the target.
 */
package com.zenbefen.android.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.XScrollerView;
import com.alsavo.baseui.widget.DDCoverLayer;

public class PreviewMenuActivity_ViewBinding<T extends PreviewMenuActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PreviewMenuActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollerView = Utils.findRequiredViewAsType(source, R.id.scrollerview, "field 'scrollerView'", XScrollerView.class);
    target.coverLayer = Utils.findRequiredViewAsType(source, R.id.coverlayer_layout, "field 'coverLayer'", DDCoverLayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollerView = null;
    target.coverLayer = null;

    this.target = null;
  }
}
