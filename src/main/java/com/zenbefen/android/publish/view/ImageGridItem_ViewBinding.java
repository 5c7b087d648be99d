/*
 * Binds editorImage and editorImageDelete of an ImageGridItem to views found by id in the source
 * view; unbind clears both fields and the target. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.zenbefen.android.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class ImageGridItem_ViewBinding<T extends ImageGridItem> implements Unbinder {
  protected T target;

  @UiThread
  public ImageGridItem_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type; the
    // string names the field in that error.
    target.editorImage = Utils.findRequiredViewAsType(source, R.id.editor_image, "field 'editorImage'", ImageView.class);
    target.editorImageDelete = Utils.findRequiredViewAsType(source, R.id.editor_image_delete, "field 'editorImageDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editorImage = null;
    target.editorImageDelete = null;

    this.target = null;
  }
}
