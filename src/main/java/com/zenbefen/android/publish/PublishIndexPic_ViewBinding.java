/*
 * Binds the editor_image view of a PublishIndexPic to its indexPic field and routes clicks on it
 * to editorImageClick. The view is kept so unbind can remove the listener. Unbind nulls the field,
 * the listener and the target, so a second call throws.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.widget.DDImageView;

public class PublishIndexPic_ViewBinding<T extends PublishIndexPic> implements Unbinder {
  protected T target;

  private View indexPicView;

  @UiThread
  public PublishIndexPic_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The view is found once and cast separately, because the same view serves both the field and
    // the click method.
    view = Utils.findRequiredView(source, R.id.editor_image, "field 'indexPic' and method 'editorImageClick'");
    target.indexPic = Utils.castView(view, R.id.editor_image, "field 'indexPic'", DDImageView.class);
    indexPicView = view;
    // The debouncing listener ignores a click that arrives before the previous one is reset, so a
    // double tap opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editorImageClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indexPic = null;

    // Removing the listener drops its reference to the target held through the anonymous class.
    indexPicView.setOnClickListener(null);
    indexPicView = null;

    this.target = null;
  }
}
