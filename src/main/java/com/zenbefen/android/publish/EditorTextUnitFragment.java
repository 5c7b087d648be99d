/*
 * Editor page for a value with a unit: a title text field and a single-choice list of unit options
 * from InputTextUnitProvider. The result is the text, a space and the chosen unit. The option list
 * is built in code and added to the bound container only when the provider has option titles.
 */
package com.zenbefen.android.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputTextUnitProvider;
import com.zenbefen.android.publish.view.RadioCheckList;

import java.util.ArrayList;
import java.util.List;

public class EditorTextUnitFragment extends EditorBaseFragment {
	@BindView(R.id.editor_title)
	EditText editorTitle;
	@BindView(R.id.editor_option_layout)
	LinearLayout editorOptionLayout;
	private Unbinder unbinder;

	private RadioCheckList optionList;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.publish_edit_textunit, null);
		// Binding must come before any use of editorTitle or editorOptionLayout; unbinder is
		// released in onDestroyView.
		unbinder = ButterKnife.bind(this, root);
		InputTextUnitProvider inputOption = (InputTextUnitProvider) inputProvider;
		editorTitle.setHint(inputOption.getTitlePara());
		editorTitle.setText(inputOption.getTitleValue());
		optionList = new RadioCheckList(mContext);
		optionList.setSingleCheck(true);
		optionList.setCheckDrawable(R.drawable.icon_radio_btn_selector);
		if (inputOption != null && inputOption.getOptionsPara() != null) {
			String check = inputOption.getOptionCheck();
			optionList.setOptionTitles(inputOption.getOptionsPara());
			// A stored unit is preselected by wrapping it in a one-item list; an empty one leaves
			// nothing checked.
			if (!TextUtils.isEmpty(check)) {
				List<String> list = new ArrayList<>(1);
				list.add(check);
				optionList.setCheckedList(list);
			}
			editorOptionLayout.addView(optionList);
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public String getContentData() {
		StringBuilder builder = new StringBuilder();
		// The text is not trimmed: "12" with unit "kg" gives "12 kg", and with no unit checked the
		// result is "12 " with its trailing space.
		String text = editorTitle.getText().toString();
		builder.append(text).append(" ");
		List<Object> units = optionList.getCheckedList();
		if (units != null && units.size() > 0) {
			builder.append((String) units.get(0));
		}
		return builder.toString();
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
		return new InputTextUnitProvider(inputBaseBean);
	}
}
