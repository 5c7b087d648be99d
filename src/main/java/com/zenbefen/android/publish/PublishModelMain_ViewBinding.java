/*
 * Connects a PublishModelMain instance to the views under a source view, and later disconnects
 * them. The constructor looks up each required view by id and stores it in a target field. Three
 * of these views also take clicks: the picture layout, the "more" layout and the commit button.
 * Each gets a DebouncingOnClickListener that forwards to target.onClick, and their View references
 * are kept here so unbind can remove those listeners later. unbind works only once: it nulls every
 * target field, clears the three listeners and drops the target.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.widget.DDCoverLayer;

public class PublishModelMain_ViewBinding<T extends PublishModelMain> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here is how unbind detects a second
   * call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener. The same holds for the next two fields, and
   * all three are assigned in the constructor.
   */
  private View publishPicLayoutView;

  private View publishMoreLayoutView;

  private View publishCommitView;

  @UiThread
  public PublishModelMain_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener: the same View is cast for
    // the field, then stored and given the listener.
    View view;
    target.coverLayer = Utils.findRequiredViewAsType(source, R.id.coverlayer_layout, "field 'coverLayer'", DDCoverLayer.class);
    // The description names both the field and the method. Utils uses it to describe the binding
    // if the id cannot be found under source.
    view = Utils.findRequiredView(source, R.id.publish_pic_layout, "field 'publishPicLayout' and method 'onClick'");
    target.publishPicLayout = Utils.castView(view, R.id.publish_pic_layout, "field 'publishPicLayout'", FrameLayout.class);
    publishPicLayoutView = view;
    // A DebouncingOnClickListener ignores a click that arrives right after an earlier one. A quick
    // double tap on the picture area therefore reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.publishPicBtn = Utils.findRequiredViewAsType(source, R.id.publish_pic_btn, "field 'publishPicBtn'", TextView.class);
    target.publishIndexPic = Utils.findRequiredViewAsType(source, R.id.publish_index_pic, "field 'publishIndexPic'", ImageView.class);
    target.publishMainLayout = Utils.findRequiredViewAsType(source, R.id.publish_main_layout, "field 'publishMainLayout'", LinearLayout.class);
    target.publishViceLayout = Utils.findRequiredViewAsType(source, R.id.publish_vice_layout, "field 'publishViceLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.publish_more_layout, "field 'publishMoreLayout' and method 'onClick'");
    target.publishMoreLayout = Utils.castView(view, R.id.publish_more_layout, "field 'publishMoreLayout'", LinearLayout.class);
    publishMoreLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_commit, "field 'publishCommit' and method 'onClick'");
    target.publishCommit = Utils.castView(view, R.id.publish_commit, "field 'publishCommit'", Button.class);
    publishCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Repeating unbind throws here instead of failing on the listener views, which the first call
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverLayer = null;
    target.publishPicLayout = null;
    target.publishPicBtn = null;
    target.publishIndexPic = null;
    target.publishMainLayout = null;
    target.publishViceLayout = null;
    target.publishMoreLayout = null;
    target.publishCommit = null;

    // Clearing the listeners matters because each anonymous listener captures target. If they
    // stayed, the views would keep the unbound object reachable.
    publishPicLayoutView.setOnClickListener(null);
    publishPicLayoutView = null;
    publishMoreLayoutView.setOnClickListener(null);
    publishMoreLayoutView = null;
    publishCommitView.setOnClickListener(null);
    publishCommitView = null;

    this.target = null;
  }
}
