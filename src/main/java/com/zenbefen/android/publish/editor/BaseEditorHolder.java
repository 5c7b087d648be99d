/*
 * Binds one form field, described by an InputBaseBean, to a row view (holder) and a provider that
 * keeps the field's value. The constructor creates the provider. Subclasses then assign holder and
 * call the show methods, so holder must exist before setContent, showTitle or showInputView runs.
 * Values enter the provider through setContent and come back out as display text for the row. The
 * getters read id, key, data type, name and the required flag from the provider's bean.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.PublishEditActivity;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputValueProvider;

public class BaseEditorHolder implements BaseInputView {
	protected Context mContext;
	protected BaseInputProvider inputProvider;
	/**
	 * Subclasses set this to true once the value needs saving; nothing in this class changes it.
	 */
	protected boolean isNeedSave = false;
	public BaseInputItem holder;

	public BaseEditorHolder(Context mContext) {
		this.mContext = mContext;
	}

	public BaseEditorHolder(Context mContext, InputBaseBean inputBean) {
		this.mContext = mContext;
		inputProvider = getInputProvider(inputBean);
	}

	/**
	 * The activity gets the field bean under "params", the fragment class name from getEditorKey
	 * under "edit_key", and the current display text under "data".
	 */
	protected void gotoEditor() {
		Intent intent = new Intent(mContext, PublishEditActivity.class);
		intent.putExtra("params", inputProvider.getInputParam());// InputBaseBean
		intent.putExtra("edit_key", getEditorKey());
		intent.putExtra("data", inputProvider.getShowContent());
		mContext.startActivity(intent);
	}

	/**
	 * 设置数据
	 */
	public void setContent(Object mData, boolean isSave) {
		inputProvider.setContent(mData, isSave);
		String data = inputProvider.getShowContent();
		// A null or empty display text clears the row, so stale text from an earlier value never
		// stays.
		if (!TextUtils.isEmpty(data)) {
			holder.setContent(data);
		} else {
			holder.setContent("");
		}
	}

	public boolean isNeedSave() {
		return isNeedSave;
	}

	@Override
	public void showTitle() {
		holder.setTitle(inputProvider.getInputParam().getName());
	}

	@Override
	public void showInputView() {
		showTitle();
		// Unlike setContent, empty display text leaves the row as it is.
		String data = inputProvider.getShowContent();
		if (!TextUtils.isEmpty(data)) {
			holder.setContent(data);
		}
	}

	/**
	 * This runs from the constructor while inputProvider is still null, so it builds a new
	 * InputValueProvider. Subclasses override it to choose another provider.
	 */
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return inputProvider != null ? inputProvider : new InputValueProvider(
				inputBean);
	}

	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorTextAreaFragment";
	}

	public Object getEditorData() {
		return holder.getContent();
	}

	public boolean isDataRequired() {
		return inputProvider.getInputParam().isRequired();
	}

	public String getInputItemId() {
		return inputProvider.getInputParam().getId();
	}

	public String getInputItemKey() {
		return inputProvider.getInputParam().getKey();
	}

	public String getInputDataType() {
		return inputProvider.getInputParam().getDataType();
	}

	public String getInputItemTitle() {
		return inputProvider.getInputParam().getName();
	}

	/**
	 * Both id and key must match, and TextUtils.equals treats two nulls as equal.
	 */
	public boolean isCurrentItem(String fieldId, String fieldKey) {
		InputBaseBean inputBean = inputProvider.getInputParam();
		return TextUtils.equals(inputBean.getId(), fieldId)
				&& TextUtils.equals(inputBean.getKey(), fieldKey);
	}
}
