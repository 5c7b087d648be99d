/*
 * Integer field with minus and plus buttons around an EditText. The click listener parses the
 * text, steps it by one and writes it back. A text watcher marks the field for saving on each real
 * change. When isValueLimit is set, the watcher also warns about out-of-range values and updates
 * the buttons through buttonLimit. getEditorData pushes the text into an InputNumberProvider and
 * returns that provider's editor content.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDToast;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputNumberProvider;

/**
 * 数字+/-的处理类
 * 
 */
public class BaseNumberEditor extends BaseEditorHolder {

	/**
	 * When this is false, minValue and maxValue are ignored and both buttons stay enabled.
	 */
	protected boolean isValueLimit = false;
	protected int minValue = 0;
	protected int maxValue = 100;

	private View.OnClickListener clicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int resId = v.getId();
			String data = holder.getContent();
			// Text that fails to parse, such as "" or "abc", counts as 0, so pressing "+" yields
			// 1.
			int num = 0;
			try {
				num = Integer.parseInt(data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			switch (resId) {
			case R.id.input_number_cut:// -
				num -= 1;
				break;
			case R.id.input_number_add:// +
				num += 1;
				break;
			default:
				break;
			}
			// The buttons are updated for the new value before the text changes; the change then
			// also passes through the text watcher.
			buttonLimit(num);
			input_number_content.setText(String.valueOf(num));
		}
	};
	private EditText input_number_content;
	private ImageView input_number_add;
	private ImageView input_number_cut;

	public BaseNumberEditor(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
		// The number views are fields of this editor, not of the row, so the row's input_content
		// stays null. getContent is therefore overridden to read the EditText.
		holder = new BaseInputItem(mContext) {
			@Override
			protected void initLayoutInflater(Context mContext) {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(R.layout.publish_input_number,
						this);
				input_title = (TextView) view.findViewById(R.id.input_title);
				input_number_content = (EditText) view
						.findViewById(R.id.input_number_content);
				input_number_add = (ImageView) view
						.findViewById(R.id.input_number_add);
				input_number_cut = (ImageView) view
						.findViewById(R.id.input_number_cut);
				input_number_add.setOnClickListener(clicker);
				input_number_cut.setOnClickListener(clicker);
			}

			@Override
			public String getContent() {
				// Returns the trimmed text, or "0" only when the EditText was not found.
				return input_number_content != null ? input_number_content
						.getText().toString().trim() : "0";
			}
		};
		// This must come after holder is assigned, since showInputView attaches its watcher to
		// input_number_content.
		showInputView();
	}

	@Override
	public void showInputView() {
		showTitle();
		input_number_content.addTextChangedListener(new TextWatcher() {

			// Holds the untrimmed text from before each change. Example: "5" becoming "5 " trims
			// back to "5", so isNeedSave is not set.
			String beforeStr = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !beforeStr.equals(s.toString().trim())) {
					isNeedSave = true;
					if (isValueLimit) {
						try {
							int num = Integer.parseInt(s.toString());
							// With limits 0..100, typing 150 shows the toast and disables "+", but
							// the text is kept.
							if (num < minValue || num > maxValue) {
								DDToast.showToast(mContext, "超出数据范围");
							}
							buttonLimit(num);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	public void setContent(Object mData, boolean isSave) {
		String dataNum = "0";
		if (ValidateHelper.isValid(mData)) {
			dataNum = (String) mData;
		}
		// setText below fires the watcher, which may set isNeedSave. Keeping the earlier flag lets
		// the isSave branch override what the watcher did.
		boolean wasNeedSave = isNeedSave;
		input_number_content.setText(dataNum);
		if (isSave) {
			// Loaded content is no edit; a missing one shows "0", which is saved as the value.
			isNeedSave = wasNeedSave || !ValidateHelper.isValid(mData);
		}
		buttonLimit(Integer.parseInt(dataNum));
	}

	/**
	 * Minus turns off at or below minValue and plus at or above maxValue. Example with 0..100:
	 * value 0 disables minus and enables plus.
	 */
	protected void buttonLimit(int dataNum) {
		if (isValueLimit) {
			if (dataNum <= minValue) {
				input_number_cut
						.setImageResource(R.drawable.icon_number_cut_disable);
				input_number_cut.setEnabled(false);
			} else {
				input_number_cut
						.setImageResource(R.drawable.input_number_cut_selector);
				input_number_cut.setEnabled(true);
			}

			if (dataNum >= maxValue) {
				input_number_add
						.setImageResource(R.drawable.icon_number_add_disable);
				input_number_add.setEnabled(false);
			} else {
				input_number_add
						.setImageResource(R.drawable.input_number_add_selector);
				input_number_add.setEnabled(true);
			}
		}
	}

	@Override
	public Object getEditorData() {
		String num = input_number_content.getText().toString();
		inputProvider.setContent(num, false);
		return inputProvider.getEditorContent();
	}

	/**
	 * Called from the super constructor, so this provider replaces the base InputValueProvider.
	 */
	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputNumberProvider(inputBean);
	}
}
