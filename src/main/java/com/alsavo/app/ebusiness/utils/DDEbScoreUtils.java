package com.alsavo.app.ebusiness.utils;

import android.text.TextUtils;

import com.alsavo.commons.v3.context.DDViewContext;

/**
 * Buying with score (积分) instead of money: the confirm order page is the same page, told by a URI parameter.
 */
public class DDEbScoreUtils {
    public static final String KEY_IS_SCORE_ACTION = "is_score_action";
    public static final String URI_CONFIRM_ORDER = "alsavo://ebusiness/dd_confirm_order";

    public static String getConfirmOrderUri(boolean isScoreAction) {
        return isScoreAction ? URI_CONFIRM_ORDER + "?" + KEY_IS_SCORE_ACTION + "=1" : URI_CONFIRM_ORDER;
    }

    public static boolean isScoreActionByViewContext(DDViewContext viewContext) {
        return viewContext != null && TextUtils.equals(viewContext.getStringArgument(KEY_IS_SCORE_ACTION), "1");
    }
}
