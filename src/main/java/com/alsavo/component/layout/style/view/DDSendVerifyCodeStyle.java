package com.alsavo.component.layout.style.view;

/**
 * The "send verify code" button: the text style of a text view, with defaultText as its label.
 */
public class DDSendVerifyCodeStyle extends DDTextViewStyle {
}
