/*
 * A switch field whose raw editor value is the stored text as an int: "1" gives 1, and text that
 * ValidateHelper.isNumber rejects gives 0. Data form and empty content are returned as the stored
 * string.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.ValidateHelper;

public class InputSwitchProvider extends InputValueProvider {

    public InputSwitchProvider(InputBaseBean inputBean) {
        super(inputBean);
    }

    @Override
    public Object getEditorContent() {
        if (isDataFormat || TextUtils.isEmpty(contentData)) {
            return contentData;
        } else {
            return ValidateHelper.isNumber(contentData) ? Integer.parseInt(contentData) : 0;
        }
    }
}
