/*
 * Row with a title, value text and a mark icon that switches from a normal to an active drawable
 * once content is set. Subclasses call setIconMark from showInputView to register both drawables.
 * They may also hide the text so that only the icon shows.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;

public class BaseValueImage extends BaseEditorHolder {

	/**
	 * Drawable ids; both stay 0 until setIconMark is called.
	 */
	private int normalMark;
	private int activeMark;

	public BaseValueImage(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
		holder = new BaseInputItem(mContext) {
			@Override
			protected void initLayoutInflater(Context mContext) {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(
						R.layout.publish_input_value_image, this);
				input_title = (TextView) view.findViewById(R.id.input_title);
				input_content = (TextView) view
						.findViewById(R.id.input_content);
				input_icon_mark = (ImageView) view
						.findViewById(R.id.input_icon_mark);
			}
		};
		showInputView();
	}

	/**
	 * 设置icon_mark
	 */
	public void setIconMark(int normalRes, int activeRes) {
		holder.setIconMark(normalRes);
		normalMark = normalRes;
		activeMark = activeRes;
	}

	/**
	 * 可见性
	 */
	public void setIconVisible(boolean isVisible) {
		holder.setIconMarkVisible(isVisible);
	}

	/**
	 * 是否显示content的内容
	 */
	public void setContentVisible(boolean isVisible) {
		holder.setContentVisible(isVisible);
	}

	@Override
	public void setContent(Object mData, boolean isSave) {
		super.setContent(mData, isSave);
		if (mData != null) {
			// Non-null data shows the active icon, or the normal one when no active id was given.
			// Null data leaves the current icon unchanged.
			holder.setIconMark(activeMark > 0 ? activeMark : normalMark);
		}
	}

}
