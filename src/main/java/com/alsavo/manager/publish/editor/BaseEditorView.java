/*
 * Contract for an editor panel that inflates its own view and returns its entered text.
 */
package com.alsavo.manager.publish.editor;

import android.view.LayoutInflater;
import android.view.View;

public interface BaseEditorView {
    public View showEditorView(LayoutInflater inflate);
    /**
     * 获取输入控件的值
     */
    public String getContentData();
}
