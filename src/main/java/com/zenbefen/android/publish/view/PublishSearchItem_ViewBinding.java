/*
 * Sets the six view fields of a PublishSearchItem, including the revoke image, from the views
 * under a source view, and clears them on unbind. The binding is single-use: unbind nulls target,
 * and a second unbind throws IllegalStateException.
 */
package com.zenbefen.android.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class PublishSearchItem_ViewBinding<T extends PublishSearchItem> implements Unbinder {
  protected T target;

  @UiThread
  public PublishSearchItem_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup must succeed; a missing or wrongly typed view throws, and the quoted text names
    // the field concerned.
    target.publishPic = Utils.findRequiredViewAsType(source, R.id.publish_pic, "field 'publishPic'", ImageView.class);
    target.publishTitle = Utils.findRequiredViewAsType(source, R.id.publish_title, "field 'publishTitle'", TextView.class);
    target.publishBrief = Utils.findRequiredViewAsType(source, R.id.publish_brief, "field 'publishBrief'", TextView.class);
    target.publishRevoke = Utils.findRequiredViewAsType(source, R.id.publish_revoke, "field 'publishRevoke'", ImageView.class);
    target.publishCategory = Utils.findRequiredViewAsType(source, R.id.publish_category, "field 'publishCategory'", TextView.class);
    target.publishTime = Utils.findRequiredViewAsType(source, R.id.publish_time, "field 'publishTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.publishPic = null;
    target.publishTitle = null;
    target.publishBrief = null;
    target.publishRevoke = null;
    target.publishCategory = null;
    // publishCategory is bound and cleared like the rest even though PublishSearchItem hides it,
    // so the layout must still contain it.
    target.publishTime = null;

    this.target = null;
  }
}
