/*
 * Holds a multi-line text editor. The constructor inflates the textarea layout, binding the title
 * view and the input, and then calls initView. initView sets the hint, the title and any content
 * the provider already holds, and only then attaches the watcher. getEditorData returns the typed
 * text with leading and trailing whitespace trimmed.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorTextArea extends BaseEditorHolder{

	private EditText inputContent;
	
	public EditorTextArea(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
		holder = new BaseInputItem(context) {
			
			@Override
			protected void initLayoutInflater(Context content) {
				LayoutInflater newInflater = (LayoutInflater)content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = newInflater.inflate(R.layout.publish_input_textarea_main, this);
				input_title = (TextView)view.findViewById(R.id.input_title);
				inputContent = (EditText)view.findViewById(R.id.input_text_content);
			}
		};
		// initView runs after the holder exists, since it uses inputContent, which
		// initLayoutInflater assigns.
		initView();
	}
	
	private void initView(){
		String hint = String.format(mContext.getString(R.string.input_hint_enter),inputProvider.getInputParam().getName());
		inputContent.setHint(hint);
		holder.setTitle(inputProvider.getInputParam().getName());
		String content = inputProvider.getShowContent();
		// The text is filled in before the watcher is added, so this first load does not set
		// isNeedSave.
		if (!TextUtils.isEmpty(content)) {
			inputContent.setText(content);
		}
		
		inputContent.addTextChangedListener(new TextWatcherAdapter() {
			
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				isNeedSave = true;
			}
		});
	}

	@Override
	public Object getEditorData() {
		// Whitespace-only input comes back as an empty string.
		return inputContent.getText().toString().trim();
	}
	
	@Override
	public void setContent(Object object, boolean isHistory) {
		// The watcher is attached by now, so the setText below sets isNeedSave even when the
		// loaded text is empty.
		inputProvider.setContent(object, isHistory);
		String content = inputProvider.getShowContent();
		// An empty provider value clears the field rather than keeping the old text.
		inputContent.setText(!TextUtils.isEmpty(content) ? content : "");
	}

}
