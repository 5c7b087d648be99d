/*
 * A rich text field that fills its row from an InputRichTextProvider, which keeps a separate title
 * and body. The row shows the title when one exists, and otherwise a blank placeholder when only
 * body text is present.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputRichTextProvider;

public class EditorRichText extends BaseValueEditor {

	public EditorRichText(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
		// Keeps a typed reference to the base class's provider so the rich-text getters can be
		// called without casting each time.
		richProvider = (InputRichTextProvider) inputProvider;
	}

	private InputRichTextProvider richProvider;

	@Override
	public void setContent(Object contentData, boolean isData) {
		// This does not call super; the provider alone stores the value. Example: title empty and
		// body "abc" sets " ", while title "Hi" then overwrites it with "Hi".
		richProvider.setContent(contentData, isData);
		if (!TextUtils.isEmpty(richProvider.getContentValue())) {
			holder.setContent(" ");//设置内容，该内容不可见，样式上显示隐藏内容
		}
		String data = richProvider.getTitleValue();
		if (!TextUtils.isEmpty(data)) {
			holder.setContent(data); //title不为空，设置title的值
		}
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorRichTextFragment";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputRichTextProvider(inputBean);
	}
}
