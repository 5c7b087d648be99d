/*
 * Display steps for an input row: show its title, or show its whole input view.
 */
package com.alsavo.manager.publish.editor;

public interface BaseInputView {
    void showTitle();
    void showInputView();
}
