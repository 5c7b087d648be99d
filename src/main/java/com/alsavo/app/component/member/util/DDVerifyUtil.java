package com.alsavo.app.component.member.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Checks of member account input. */
public class DDVerifyUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** Whether the text is an email address (name@domain.tld). */
    public static boolean checkEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }
}
