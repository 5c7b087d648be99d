/*
 * Connects the cover layer and the field container of a PublishModelMore to views found under a
 * source view, and clears both fields on unbind. No click listeners are attached here. unbind
 * works only once, and a second call throws IllegalStateException because target is already null.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.widget.DDCoverLayer;

public class PublishModelMore_ViewBinding<T extends PublishModelMore> implements Unbinder {
  protected T target;

  @UiThread
  public PublishModelMore_ViewBinding(T target, View source) {
    this.target = target;

    target.coverLayer = Utils.findRequiredViewAsType(source, R.id.coverlayer_layout, "field 'coverLayer'", DDCoverLayer.class);
    target.publishMoreLayout = Utils.findRequiredViewAsType(source, R.id.publish_more_layout, "field 'publishMoreLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverLayer = null;
    target.publishMoreLayout = null;

    this.target = null;
  }
}
