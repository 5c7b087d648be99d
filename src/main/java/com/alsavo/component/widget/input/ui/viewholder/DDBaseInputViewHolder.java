package com.alsavo.component.widget.input.ui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.baseui.utils.Injection;

/**
 * A part of an input page built from its own layout: subclasses give the root view, then set up
 * views, data and listeners in that order (init).
 */
public abstract class DDBaseInputViewHolder {

	protected Context mContext;
	protected View mRootView;

	public DDBaseInputViewHolder(Context context) {
		mContext = context;
	}

	protected void init() {
		mRootView = initRootView();
		initView();
		initData();
		initListener();
	}

	protected abstract View initRootView();

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	protected void initInjection() {
		Injection.init(this, mRootView);
	}

	protected LayoutInflater getInflater() {
		return LayoutInflater.from(mContext);
	}

	public View getRootView() {
		return mRootView;
	}

	public void gone() {
		mRootView.setVisibility(View.GONE);
	}

	public void visible() {
		mRootView.setVisibility(View.VISIBLE);
	}
}
