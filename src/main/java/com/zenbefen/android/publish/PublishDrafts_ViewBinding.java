/*
 * Binds the publish_drafts view of a PublishDrafts to its draftsList field and clears it on
 * unbind. The constructor throws if that id is missing from the source or is not a ListViewLayout.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.ListViewLayout;

public class PublishDrafts_ViewBinding<T extends PublishDrafts> implements Unbinder {
  protected T target;

  @UiThread
  public PublishDrafts_ViewBinding(T target, View source) {
    this.target = target;

    target.draftsList = Utils.findRequiredViewAsType(source, R.id.publish_drafts, "field 'draftsList'", ListViewLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls the target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.draftsList = null;

    this.target = null;
  }
}
