/*
 * Shows the provider's options as a single-choice list. Checking an option submits through
 * editorController and closes the screen at once. getContentData returns the first checked option.
 */
package com.alsavo.manager.publish;

import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.RadioCheckList;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputRadioProvider;

import java.util.List;

public class EditorRadioFragment extends EditorBaseFragment {
	private RadioCheckList radioList;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		InputRadioProvider provider = (InputRadioProvider) inputProvider;

		// Without a provider or option titles, no list is built and the view returned is null, so
		// radioList stays null.
		if (provider != null && provider.getOptionTitles() != null) {
			radioList = new RadioCheckList(mContext);
			radioList.setSingleCheck(true);
			radioList.setOptionTitles(provider.getOptionTitles());
			radioList.setCheckDrawable(R.drawable.icon_radio_btn_selector);
			radioList.setCheckedList(provider.getOptionCheck());
			radioList.setOnCheckChange(new RadioCheckList.OnCheckChange() {
				@Override
				public void onChange(Object obj, boolean isCheck) {
					// Unchecking does nothing; only a new check triggers submit and close.
					if (isCheck) {
						editorController.postSubmit();
						getActivity().finish();
					}
				}
			});
			return radioList;
		}
		return null;
	}

	@Override
	public String getContentData() {
		// The checked item is cast to String. With no list, or nothing checked, an empty string is
		// returned rather than null.
		List<Object> checkList = radioList == null ? null : radioList.getCheckedList();
		if (checkList != null && checkList.size() > 0)
			return (String) checkList.get(0);

		return "";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBase) {
		return new InputRadioProvider(inputBase);
	}
}
