/*
 * Maps the page name "popup_selector" to the date popup class and opens it by starting a
 * dialog-style activity named by a fixed class string, reusing the caller's intent when one is
 * given.
 */
package com.alsavo.selector.date.uri;

import android.content.Context;
import android.content.Intent;

import com.alsavo.baseui.uri.DDPageUriContext;

public class DDPageUriContextPopupSelector extends DDPageUriContext {

    @Override
    public String getPageName() {
        return "popup_selector";
    }

    @Override
    public String getPageClassName() {
        return "com.alsavo.selector.date.popup.DDPopupSelectorDate";
    }

    @Override
    protected void openWindow(Context context, Intent intent) {
        // A null intent is replaced so the class name can still be set and the activity started.
        if(intent == null) intent = new Intent();
        intent.setClassName(context, "com.alsavo.baseui.activity.DDModuleDialogActivity");
        context.startActivity(intent);
    }

}
