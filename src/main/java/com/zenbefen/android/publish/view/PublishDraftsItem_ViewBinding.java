/*
 * Connects the five view fields of a PublishDraftsItem to the views with matching ids under a
 * source view, and clears them on unbind. Unlike the content and search bindings, it looks up no
 * revoke view.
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

public class PublishDraftsItem_ViewBinding<T extends PublishDraftsItem> implements Unbinder {
  protected T target;

  @UiThread
  public PublishDraftsItem_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw, naming the field in the
    // message.
    target.publishPic = Utils.findRequiredViewAsType(source, R.id.publish_pic, "field 'publishPic'", ImageView.class);
    target.publishTitle = Utils.findRequiredViewAsType(source, R.id.publish_title, "field 'publishTitle'", TextView.class);
    target.publishBrief = Utils.findRequiredViewAsType(source, R.id.publish_brief, "field 'publishBrief'", TextView.class);
    target.publishCategory = Utils.findRequiredViewAsType(source, R.id.publish_category, "field 'publishCategory'", TextView.class);
    target.publishTime = Utils.findRequiredViewAsType(source, R.id.publish_time, "field 'publishTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The null target left by an earlier unbind is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.publishPic = null;
    target.publishTitle = null;
    target.publishBrief = null;
    target.publishCategory = null;
    target.publishTime = null;

    this.target = null;
  }
}
