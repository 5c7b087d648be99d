/*
 * Connects SearchFragment's four view fields and its clearSearch handler to views in the inflated
 * layout; this is the class ButterKnife.bind uses for SearchFragment.onCreateView.
 * Utils.findRequired* throws if an id is missing or a view has the wrong type, so every one of
 * these ids must exist in the layout. unbind undoes every assignment and can run only once.
 */
package com.zenbefen.android.main.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.zenbefen.android.publish.view.TagFlowLayout;

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {
  protected T target;

  private View clearSearchView;

  @UiThread
  public SearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clear_search, "field 'searchClear' and method 'clearSearch'");
    target.searchClear = Utils.castView(view, R.id.clear_search, "field 'searchClear'", ImageView.class);
    // Kept so that unbind can detach the click listener again.
    clearSearchView = view;
    // Clicks pass through ButterKnife's DebouncingOnClickListener, which ignores rapid repeats,
    // before reaching clearSearch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch(p0);
      }
    });
    target.searchTipLayout = Utils.findRequiredViewAsType(source, R.id.search_havedata, "field 'searchTipLayout'", LinearLayout.class);
    target.searchTips = Utils.findRequiredViewAsType(source, R.id.search_tips, "field 'searchTips'", TextView.class);
    target.tagFlowView = Utils.findRequiredViewAsType(source, R.id.tagFlow, "field 'tagFlowView'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchClear = null;
    target.searchTipLayout = null;
    target.searchTips = null;
    target.tagFlowView = null;

    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    this.target = null;
  }
}
