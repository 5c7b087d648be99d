/*
 * Editor page that shows the input's option titles as a single-choice radio list. Picking an
 * option submits and closes the activity at once, and getContentData reports the checked option.
 */
package com.zenbefen.android.publish;

import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputRadioProvider;
import com.zenbefen.android.publish.view.RadioCheckList;

import java.util.List;

public class EditorRadioFragment extends EditorBaseFragment{
    private RadioCheckList radioList;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Removes the menu with id 2000, which EditorRichEditorFragment handles as its save
        // action, so picking an option is the only way to submit.
        actionBar.removeMenu(2000);
    }

    @Override
    public View showEditorView(LayoutInflater inflater) {
        InputRadioProvider radioOption = (InputRadioProvider) inputProvider;
        // With no provider or no titles the page gets no editor view and radioList stays null.
        if (radioOption == null || radioOption.getOptionTitles() == null){
            return null;
        }
        radioList = new RadioCheckList(mContext);
        radioList.setSingleCheck(true);
        radioList.setOptionTitles(radioOption.getOptionTitles());
        radioList.setCheckDrawable(R.drawable.icon_radio_btn_selector);
        radioList.setCheckedList(radioOption.getOptionCheck());
        radioList.setOnCheckChange(new RadioCheckList.OnCheckChange() {
            @Override
            public void onChange(Object obj, boolean isCheck) {
                // Only a newly checked option submits and finishes; unchecking does nothing.
                if (isCheck){
                    editorController.postSubmit();
                    getActivity().finish();
                }
            }
        });
        return radioList;
    }

    @Override
    public String getContentData() {
        // radioList is null when showEditorView returned early; then, or with nothing checked, the
        // result is an empty string. Otherwise the first checked entry is cast to String.
        List<Object> options = radioList != null ? radioList.getCheckedList() : null;
        if (options != null && options.size() > 0){
           return (String)options.get(0);
        }
        return "";
    }

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
        return new InputRadioProvider(inputBaseBean);
    }
}
