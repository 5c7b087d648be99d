/*
 * Holds a value editor for rich text that opens EditorRichTextFragment and uses an
 * InputRichTextProvider. setContent loads the value into that provider and shows its title on the
 * row, or a single space when only body content exists.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputRichTextProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorRichText extends BaseValueEditor {
	
	private InputRichTextProvider richProvider;
	
	public EditorRichText(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
		// The cast matches the type that getInputProvider below builds.
		richProvider = (InputRichTextProvider) inputProvider;
	}
	
	@Override
	public void setContent(Object object, boolean isHistory) {
		richProvider.setContent(object, isHistory); 
		if (!TextUtils.isEmpty(richProvider.getContentValue())) {
			// A body with no title still puts a one-space placeholder on the row. A non-empty
			// title then overwrites it, so a body "abc" with title "Intro" shows "Intro", and the
			// same body with an empty title shows " ".
			holder.setContent(" ");
		}
		String title = richProvider.getTitleValue();
		if (!TextUtils.isEmpty(title)) {
			holder.setContent(title);
		}
	}

	@Override
	protected String getEditorKey() {
		return "com.alsavo.manager.publish.EditorRichTextFragment";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean data) {
		return new InputRichTextProvider(data);
	}
	
	
}
