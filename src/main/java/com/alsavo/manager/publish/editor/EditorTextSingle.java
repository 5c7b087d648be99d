/*
 * Holds a single-line text editor that inflates publish_input_text_main and binds its title view
 * and its text input. initView fills the hint from the item's name, sets the title and any content
 * the provider already holds. It attaches the change watcher last, so the initial fill does not
 * flag a save. setContent pushes a new value through the provider and refreshes the field, and
 * getEditorData returns the trimmed text.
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

public class EditorTextSingle extends BaseEditorHolder {
	
	 private EditText textContent;
	
	 public EditorTextSingle(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
     super(context, data, inputWidgetCfg);
     holder = new BaseInputItem(context) {
         @Override
         protected void initLayoutInflater(Context content) {
             LayoutInflater newInflater = (LayoutInflater) content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             View view = newInflater.inflate(R.layout.publish_input_text_main, this);
             input_title = (TextView) view.findViewById(R.id.input_title);
             textContent = (EditText) view.findViewById(R.id.input_text_content);
         }
     };
     // This must come after the holder assignment, because textContent is null until
     // initLayoutInflater has run.
     initView();
 }
	 
	private void initView(){
		String hint = String.format(mContext.getString(R.string.input_hint_enter),inputProvider.getInputParam().getName());
		textContent.setHint(hint);
		holder.setTitle(inputProvider.getInputParam().getName());
		String content = inputProvider.getShowContent();
		if (!TextUtils.isEmpty(content)) {
			textContent.setText(content);
		} 
		 
		textContent.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				isNeedSave = true;
			}
		});
	}
	
 
	 
	@Override
	public void setContent(Object object, boolean isHistory) {
		// The provider keeps the raw value, and the field shows whatever getShowContent derives
		// from it.
		inputProvider.setContent(object, isHistory);
		
		String content = inputProvider.getShowContent();
		// The watcher fires on this setText, so loading content here marks the editor as needing a
		// save.
		textContent.setText(!TextUtils.isEmpty(content) ? content : "");
	}

 

	 

	@Override
	public Object getEditorData() {
		// Trimming means "  5 kg " is returned as "5 kg", and input of only spaces becomes "".
		return textContent.getText().toString().trim();
	}

}
