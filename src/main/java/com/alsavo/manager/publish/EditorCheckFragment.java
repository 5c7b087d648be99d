/*
 * Multi-choice editor. It takes the option titles and current checks from an InputCheckProvider
 * and shows them in a RadioCheckList with multiple selection enabled. When the base fragment
 * submits, the checked items are read back and joined with commas.
 */
package com.alsavo.manager.publish;

import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.RadioCheckList;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputCheckProvider;

import java.util.List;

public class EditorCheckFragment extends EditorBaseFragment {
	private RadioCheckList checkList;

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputparam) {
        return new InputCheckProvider(inputparam);
    }

    @Override
    public View showEditorView(LayoutInflater mInflater) {
        InputCheckProvider checkProvider = (InputCheckProvider) inputProvider;
        // Without titles no list is built, so the base shows an empty frame and getContentData
        // returns an empty string.
        if (checkProvider == null || checkProvider.getOptionTitles() == null) {
            return null;
        }

        checkList = new RadioCheckList(mActivity);

        // false turns on multiple selection.
        checkList.setSingleCheck(false);
        checkList.setCheckDrawable(R.drawable.icon_check_btn_selector);
        checkList.setOptionTitles(checkProvider.getOptionTitles());
        checkList.setCheckedList(checkProvider.getOptionCheck());

        return checkList;
    }

    @Override
    public String getContentData() {
        StringBuilder showData = new StringBuilder();
        // A list that was never built counts as having nothing checked.
        List<Object> checks = checkList == null ? null : checkList.getCheckedList();
        if (checks != null && checks.size() > 0) {
            // Example: checked items A, B and C give "A,B,C". No comma follows the last item, and
            // nothing checked gives "" rather than null.
            for (int i = 0; i < checks.size(); i++) {
                showData.append(checks.get(i));
                if (i < checks.size() - 1) {
                    showData.append(",");
                }
            }
        }
        return showData.toString();
    }
}
