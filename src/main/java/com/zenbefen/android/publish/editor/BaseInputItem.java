/*
 * Row widget with a title, a content text and two icons. A subclass inflates the layout in
 * initLayoutInflater, which the constructor calls. Each setter checks its view for null, so a
 * layout that lacks a view just ignores calls for that view.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseInputItem extends LinearLayout {

	protected TextView input_title;
	protected TextView input_content;
	protected ImageView input_icon_enter;
	protected ImageView input_icon_mark;

	public BaseInputItem(Context context) {
		super(context);
		initLayoutInflater(context);
	}

	/**
	 * This runs inside the super constructor, before subclass field initializers. It must assign
	 * whichever protected views the layout provides.
	 */
	protected abstract void initLayoutInflater(Context context);

	/******************* Title ******************/
	public void setTitleHint(String hintStr) {
		if (input_title != null) {
			input_title.setHint(hintStr);
		}
	}

	public void setTitle(String titleStr) {
		if (input_title != null) {
			input_title.setText(titleStr);
		}
	}

	public String getTitle() {
		// Returns null when there is no title view, while getContent returns "" in the same case.
		return input_title != null ? input_title.getText().toString() : null;
	}

	/******************* Content ******************/
	public void setContentHint(String hintStr) {
		if (input_content != null) {
			input_content.setHint(hintStr);
		}
	}

	public void setContent(String contentStr) {
		if (input_content != null) {
			input_content.setText(contentStr);
		}
	}

	public String getContent() {
		return input_content != null ? input_content.getText().toString() : "";
	}

	public void setContentVisible(boolean isVisible) {
		if (input_content != null) {
			// INVISIBLE keeps the content's space in the row, while the icon methods use GONE and
			// collapse it.
			input_content.setVisibility(isVisible ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	/******************* Icon ******************/
	public void setIconMark(int iconRes) {
		if (input_icon_mark != null) {
			input_icon_mark.setImageResource(iconRes);
		}
	}

	public void setIconMarkVisible(boolean isVisible) {
		if (input_icon_mark != null) {
			input_icon_mark.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void setIconEnterVisible(boolean isVisible) {
		if (input_icon_enter != null) {
			input_icon_enter
					.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

}
