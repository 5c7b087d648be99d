/*
 * Plain data holder with getters and setters only. Nothing is validated, so any field may be null.
 */
package com.alsavo.manager.publish.bean;

/**
 * 编辑器回传结果：控件 id 和 key 定位表单项，showContent 为显示内容，editorContent 为提交数据
 */
public class EditorResultBean {
    private String widgetId;
    private String key;
    private String showContent;
    /**
     * Declared as Object, so the submitted value can be of whatever type the editor returns.
     */
    private Object editorContent;

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public Object getEditorContent() {
        return editorContent;
    }

    public void setEditorContent(Object editorContent) {
        this.editorContent = editorContent;
    }
}
