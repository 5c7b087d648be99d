package com.alsavo.app.component.member.style;

import com.alsavo.commons.v3.config.DDLayoutComponentStyle;

/**
 * Style of a member form component (login, register, password): the content widget that holds
 * its input widgets (username_widget, password_widget with its pswType, verify_code_widget,
 * enter_widget, send_verify_code_widget).
 */
public class DDMemberBaseCmpConfig extends DDLayoutComponentStyle {
}
