/*
 * Builds an editor unit that holds an editable title and a single-choice option list, both filled
 * from the input provider, and turns them back into one string. showEditorView must run before
 * getContentData, because it creates the views that getContentData reads.
 */
package com.alsavo.manager.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.RadioCheckList;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputTextUnitProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本加单选项的编辑单元
 */
public class EditorTextUnitFragment extends EditorBaseFragment {
    private EditText editorTitle;
    private LinearLayout editorOptionLayout;
    private RadioCheckList optionList;

    @Override
    public View showEditorView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.publish_edit_textunit, null);
        editorTitle = (EditText) view.findViewById(R.id.editor_title);
        editorOptionLayout = (LinearLayout) view.findViewById(R.id.editor_option_layout);

        // getInputProvider below builds an InputTextUnitProvider, and this cast expects that type.
        InputTextUnitProvider providerEntity = (InputTextUnitProvider) inputProvider;
        editorTitle.setHint(providerEntity.getTitlePara());
        editorTitle.setText(providerEntity.getTitleValue());

        optionList = new RadioCheckList(mContext);
        optionList.setSingleCheck(true);
        optionList.setCheckDrawable(R.drawable.icon_radio_btn_selector);

        if (providerEntity != null && providerEntity.getOptionsPara() != null) {
            String defualtCheck = providerEntity.getOptionCheck();
            optionList.setOptionTitles(providerEntity.getOptionsPara());

            // A preset choice is applied only when it is non-empty, and it goes in as the only
            // element of the checked list.
            if (!TextUtils.isEmpty(defualtCheck)) {
                List<Object> defualtList = new ArrayList<>(1);
                defualtList.add(defualtCheck);
                optionList.setCheckedList(defualtList);
            }

            // The option list is added to the layout only when option titles exist, though
            // getContentData reads it in every case.
            editorOptionLayout.addView(optionList);
        }

        return view;
    }

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputDataBean) {
        return new InputTextUnitProvider(inputDataBean);
    }

    @Override
    public String getContentData() {
        // The result is the title, one space, then the first checked option. Title "Size" with
        // "Large" checked gives "Size Large"; with nothing checked it gives "Size " with a
        // trailing space.
        StringBuilder data = new StringBuilder();
        data.append(editorTitle.getText().toString());

        data.append(" ");
        List<Object> checkedList = optionList.getCheckedList();

        if (checkedList != null && checkedList.size() > 0) {
            // Single-check mode allows at most one entry, so only index 0 is read.
            data.append((String) checkedList.get(0));
        }
        return data.toString();
    }
}
