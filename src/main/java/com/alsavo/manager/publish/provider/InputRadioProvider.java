/*
 * A radio field whose editor content and display text are both contentData unchanged, replacing
 * whatever the check provider it extends would build from it.
 */
package com.alsavo.manager.publish.provider;

import com.alsavo.manager.publish.bean.InputBaseBean;

/**
 * radio 和 check 数据格式 编辑、展示格式一致
 */
public class InputRadioProvider extends InputCheckProvider {

    public InputRadioProvider(InputBaseBean inputBean) {
        super(inputBean);
    }

    @Override
    public Object getEditorContent() {
        return contentData;
    }

    @Override
    public String getShowContent() {
        return contentData;
    }
    
}
