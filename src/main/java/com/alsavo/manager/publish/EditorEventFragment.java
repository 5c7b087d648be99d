/*
 * Single-choice event editor with two fixed options built in onCreate. Stored show content, if
 * any, is passed to the list as the checked item. Checking an option submits through the
 * controller straight away and finishes the activity, so the choice is saved without a submit
 * menu. The checked title is the submitted content.
 */
package com.alsavo.manager.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.RadioCheckList;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputEventProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件输入框
 */
public class EditorEventFragment extends EditorBaseFragment {
	private List<String> titles;
    private RadioCheckList radioList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The titles are set in onCreate so they exist before showEditorView builds the list.
        titles = new ArrayList<String>();
        titles.add("详情");
        titles.add("无响应");
    }

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputparam) {
        return new InputEventProvider(inputparam);
    }

    @Override
    public View showEditorView(LayoutInflater mInflater) {
        if (titles == null || titles.size() <= 0) {
            return null;
        }

        radioList = new RadioCheckList(mContext);

        // true limits the list to one checked option.
        radioList.setSingleCheck(true);
        radioList.setOptionTitles(titles);
        radioList.setCheckDrawable(R.drawable.icon_radio_btn_selector);

        String showData = inputProvider.getShowContent();
        if (!TextUtils.isEmpty(showData)) {
            // The stored value is wrapped as a one-item checked list.
            List<Object> checkedList = new ArrayList<Object>();
            checkedList.add(showData);
            radioList.setCheckedList(checkedList);
        }

        radioList.setOnCheckChange(new RadioCheckList.OnCheckChange() {
            @Override
            public void onChange(Object data, boolean isChecked) {
                if (isChecked) {
                    // Submits before finishing. Finishing later tears down the view, where the
                    // base fragment's onDestroyView calls postSubmit a second time.
                    editorController.postSubmit();
                    getActivity().finish();
                }
            }
        });

        return radioList;
    }

    @Override
    public String getContentData() {
        // Only the first checked item is used, since the list is single-check. The cast holds
        // because the option titles are strings.
        List<Object> checkList = radioList.getCheckedList();
        if (checkList != null && checkList.size() > 0) {
            return (String) checkList.get(0);
        }
        return null;
    }

}
