/*
 * Describes one input widget: its key, layout names, icons, editor view and provider name, plus
 * optional variants per type. addType registers a child config with the same key and only a main
 * view, and getWidgetByType returns that child or, for a type never added, this config itself, so
 * the result is never null.
 */
package com.alsavo.manager.publish.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 控件配置的数据模型
 * <p>
 * 用于描述widget, mainView 与 viceView 描述 layout的名称
 */
public class InputWidgetCfg {
    private String key;
    private String mainView;
    private String viceView;
    private int normalIcon;
    private int activeIcon;
    private Map<String, InputWidgetCfg> typeMap; // 存在不同中 type 的维度，使得不同中type使用不同的 输入框，展示框
    private String editorView;
    private String provider;

    public InputWidgetCfg(String key, String mainView, String viceView) {
        this.key = key;
        this.mainView = mainView;
        this.viceView = viceView;
        typeMap = new HashMap<>();
    }

    public InputWidgetCfg(String key, String mainView) {
        this(key, mainView, null);
    }

    /**
     * The child has no vice view, icons, editor view or provider of its own; adding the same type
     * again replaces the earlier child.
     */
    public void addType(String type, String mainView) {
        InputWidgetCfg widget = new InputWidgetCfg(key, mainView);
        typeMap.put(type, widget);
    }

    public boolean isTypesEmpty() {
        return typeMap == null ? true : typeMap.isEmpty();
    }

    /**
     * The parameter is a type name and hides the key field; a null type returns a child stored
     * under null if one was added, else this config.
     */
    public InputWidgetCfg getWidgetByType(String key) {
        return typeMap != null && typeMap.containsKey(key) ? typeMap.get(key) : this;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getMainView() {
        return mainView;
    }

    public void setMainView(String mainView) {
        this.mainView = mainView;
    }

    public String getViceView() {
        return viceView;
    }

    public void setViceView(String viceView) {
        this.viceView = viceView;
    }

    public void setIcon(int normalIcon, int activeIcon) {
        this.normalIcon = normalIcon;
        this.activeIcon = activeIcon;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getActiveIcon() {
        return activeIcon;
    }

    public String getEditorView() {
        return editorView;
    }

    public void setEditorView(String editorView) {
        this.editorView = editorView;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
