/*
 * Covers the whole text of a TextView with one NoUnderlineSpan when that text is Spannable.
 */
package com.alsavo.qrcode.utils;

import android.text.Spannable;
import android.widget.TextView;

/**下划线去除工具类
 */

public class TextUnderLineUtil {
    public static void cutUnderLine(TextView tv) {
        /*用于删除TextView中超链接的下划线
         */
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        // Plain String text cannot take a span in place, so it is skipped silently.
        if (tv.getText() instanceof Spannable) {
            Spannable builder = (Spannable) tv.getText();
            builder.setSpan(noUnderlineSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
    }

}
