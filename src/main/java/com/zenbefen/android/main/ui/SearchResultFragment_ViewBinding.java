/*
 * Finds SearchResultFragment's result list and empty cover in the inflated layout and assigns
 * them, throwing if either id is missing or has the wrong type. unbind nulls both fields and
 * refuses a second call.
 */
package com.zenbefen.android.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.ListViewLayout;

public class SearchResultFragment_ViewBinding<T extends SearchResultFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.resultList = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultList'", ListViewLayout.class);
    target.tipEmpty = Utils.findRequiredViewAsType(source, R.id.result_tip_empty, "field 'tipEmpty'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so a repeated release surfaces immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.resultList = null;
    target.tipEmpty = null;

    this.target = null;
  }
}
