/*
 * Single-choice editor with two fixed options that submits as soon as one is checked. onCreate
 * builds the option titles, and showEditorView shows them as a RadioCheckList pre-checked with the
 * provider's shown content. Checking an option posts the result through the controller and
 * finishes the activity, so the OK menu item is removed.
 */
package com.zenbefen.android.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputEventProvider;
import com.zenbefen.android.publish.view.RadioCheckList;

import java.util.ArrayList;
import java.util.List;

public class EditorEventFragment extends EditorBaseFragment {

    private RadioCheckList radioList;
    private List<String> titles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the provider and controller exist. showEditorView builds no
        // list unless titles is non-empty.
        super.onCreate(savedInstanceState);
        titles = new ArrayList<>();
        titles.add("详情");
        titles.add("无响应");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // 2000 is the OK item that the base initActionBar adds.
        actionBar.removeMenu(2000);
    }

    @Override
    public View showEditorView(LayoutInflater mLayoutInflater) {
        if (titles != null && titles.size() > 0) {
            radioList = new RadioCheckList(mContext);
            radioList.setSingleCheck(true);
            radioList.setOptionTitles(titles);
            radioList.setCheckDrawable(R.drawable.icon_radio_btn_selector);
            String content = inputProvider.getShowContent();
            if (!TextUtils.isEmpty(content)) {
                // The provider's shown content is passed as the single checked value.
                List<String> list = new ArrayList<String>();
                list.add(content);
                radioList.setCheckedList(list);
            }
            radioList.setOnCheckChange(new RadioCheckList.OnCheckChange() {

                @Override
                public void onChange(Object data, boolean isCheck) {
                    // Unchecking does nothing; only a check submits and closes the screen.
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
    protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
        return new InputEventProvider(inputBaseBean);
    }

    @Override
    public String getContentData() {
        // Returns the first checked title, or null when nothing is checked.
        List<Object> datas = radioList.getCheckedList();
        if (datas != null && datas.size() > 0) {
            return (String) datas.get(0);
        }
        return null;
    }

}
