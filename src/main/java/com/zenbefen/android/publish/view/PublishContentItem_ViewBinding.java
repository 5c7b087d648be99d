/*
 * Connects six view fields of a PublishContentItem to the views with matching ids under a source
 * view, and clears them again on unbind. All lookups happen in the constructor. Unbind works only
 * once: it nulls the stored target, and any later call throws.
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

public class PublishContentItem_ViewBinding<T extends PublishContentItem> implements Unbinder {
  protected T target;

  @UiThread
  public PublishContentItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the requested
    // class; the quoted field name is what that error reports.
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
    target.publishTime = null;

    // Clearing target last is what makes a second unbind fail the null check above.
    this.target = null;
  }
}
