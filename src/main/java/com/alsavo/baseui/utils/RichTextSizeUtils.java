package com.alsavo.baseui.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The rich-text font size the reader picked (DDRichTextSizeUriContext), kept in the default
 * shared preferences as a px value such as "16".
 */
public class RichTextSizeUtils {
    public static final String SP_KEY_RICH_TEXT_SIZE = "rich_text_size";

    /** The html with a style rule for the picked size put before it; unchanged when none is picked. */
    public static String getDecoratedContent(Context context, String html) {
        String size = PreferenceManager.getDefaultSharedPreferences(context).getString(SP_KEY_RICH_TEXT_SIZE, "");
        if (TextUtils.isEmpty(size) || html == null) return html;
        return "<style>body,body *{font-size:" + size + "px !important;}</style>" + html;
    }
}
