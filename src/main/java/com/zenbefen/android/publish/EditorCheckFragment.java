/*
 * Multi-select editor that shows the provider's option titles as a RadioCheckList with multiple
 * checks allowed. It pre-checks the list from the provider and returns the checked values joined
 * by commas.
 */
package com.zenbefen.android.publish;

import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputCheckProvider;
import com.zenbefen.android.publish.view.RadioCheckList;

import java.util.List;

public class EditorCheckFragment extends EditorBaseFragment {


    private RadioCheckList checkList;
    @Override
    public View showEditorView(LayoutInflater mLayoutInflater) {
        // The cast relies on getInputProvider below returning an InputCheckProvider. Without
        // option titles no list is built, and the base class falls back to an empty FrameLayout.
        InputCheckProvider provider=(InputCheckProvider) inputProvider;
        if (provider!=null&&provider.getOptionTitles() != null) {
            checkList = new RadioCheckList(mActivity);
            checkList.setSingleCheck(false);
            checkList.setCheckDrawable(R.drawable.icon_check_btn_selector);
            checkList.setOptionTitles(provider.getOptionTitles());
            checkList.setCheckedList(provider.getOptionCheck());
            return checkList;
        }
        return null;
    }

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
        return new InputCheckProvider(inputBaseBean);
    }

    @Override
    public String getContentData() {
        // Example: checked values A, B and C give "A,B,C". When there is no list or nothing is
        // checked the result is an empty string, not null.
        StringBuilder stringBuilder=new StringBuilder();
        List<Object> datas = checkList != null ? checkList.getCheckedList() : null;
        if (datas != null&&datas.size()>0) {
            for (int i=0;i<datas.size();i++){
                stringBuilder.append(datas.get(i));
                if (i<(datas.size()-1)){
                    stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.toString();
    }
}
