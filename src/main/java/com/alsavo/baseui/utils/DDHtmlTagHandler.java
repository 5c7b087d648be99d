package com.alsavo.baseui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Colours the &lt;span&gt; text of an index line on platforms whose Html does not read the
 * span's style (newer ones apply the style themselves and never pass span here).
 */
public class DDHtmlTagHandler implements Html.TagHandler {
    private final Context mContext;
    private final ColorStateList mColors;
    private int mStart = -1;

    public DDHtmlTagHandler(Context context, ColorStateList colors) {
        mContext = context;
        mColors = colors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"span".equalsIgnoreCase(tag)) return;
        if (opening) {
            mStart = output.length();
        } else if (mStart >= 0 && mStart < output.length()) {
            output.setSpan(new ForegroundColorSpan(mColors.getDefaultColor()), mStart, output.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStart = -1;
        }
    }
}
