/*
 * Connects the web view and the cover layer of a PublishPreview to views found under a source
 * view, and nulls both on unbind. No listeners are attached. unbind works only once, and a second
 * call throws IllegalStateException because target is already null.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDWebView;

public class PublishPreview_ViewBinding<T extends PublishPreview> implements Unbinder {
  protected T target;

  @UiThread
  public PublishPreview_ViewBinding(T target, View source) {
    this.target = target;

    target.detailWeb = Utils.findRequiredViewAsType(source, R.id.detail_web, "field 'detailWeb'", DDWebView.class);
    target.coverLayer = Utils.findRequiredViewAsType(source, R.id.coverlayer_layout, "field 'coverLayer'", DDCoverLayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detailWeb = null;
    target.coverLayer = null;

    this.target = null;
  }
}
