/*
 * Binds five views of a PublishContentList, found by id in the source view, to its fields, and
 * clears them again on unbind. The constructor fills every field at once, and unbind nulls them
 * and the stored target.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.widget.DDCoverLayer;

public class PublishContentList_ViewBinding<T extends PublishContentList> implements Unbinder {
  protected T target;

  @UiThread
  public PublishContentList_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source or the view is not of the
    // given class; the quoted string names the field in that error.
    target.publishNodes = Utils.findRequiredViewAsType(source, R.id.publish_nodes, "field 'publishNodes'", LinearLayout.class);
    target.publishNodeTitle = Utils.findRequiredViewAsType(source, R.id.publish_node_title, "field 'publishNodeTitle'", TextView.class);
    target.publishExpandIcon = Utils.findRequiredViewAsType(source, R.id.publish_expand_icon, "field 'publishExpandIcon'", ImageView.class);
    target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", ListViewLayout.class);
    target.coverLayer = Utils.findRequiredViewAsType(source, R.id.coverlayer_layout, "field 'coverLayer'", DDCoverLayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first unbind, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.publishNodes = null;
    target.publishNodeTitle = null;
    target.publishExpandIcon = null;
    target.contentList = null;
    target.coverLayer = null;

    this.target = null;
  }
}
