/*
 * Shows a long-duration Snackbar with white message text on a given view. showMsg builds it
 * through the private Builder, whose build also stores it in the static snackbar field, so dismiss
 * acts on the most recent one shown.
 */
package com.alsavo.manager.preview.utils;

import android.graphics.Color;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

public class SnackbarMsg {
    /**
     * Shared by all callers; each showMsg overwrites it.
     */
    private static Snackbar snackbar;

    public static void showMsg(View rootView, String message) {
        snackbar = new SnackbarMsg.Builder()
                .setMsgColor(Color.WHITE)
                .setRootView(rootView)
                .setMessage(message)
                .build();
        snackbar.show();
    }

    public void dismiss() {
        // showMsg must have run first; before that the field is null.
        snackbar.dismiss();
    }

    private static class Builder {
        private View rootView;
        private String message;
        /**
         * Defaults apply when a setter is not called; actionColor only tints action text, and no
         * action is added here.
         */
        private int msgColor = Color.WHITE;
        private int actionColor = Color.RED;
        private int bgColor;

        public Builder setRootView(View rootView) {
            this.rootView = rootView;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMsgColor(int msgColor) {
            this.msgColor = msgColor;
            return this;
        }

        public Builder setActionColor(int actionColor) {
            this.actionColor = actionColor;
            return this;
        }

        public Builder setBackgroundColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Snackbar build() {
            // rootView and message must be set first; Snackbar.make looks up from rootView for a
            // parent to attach to.
            snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(actionColor);
            View view = snackbar.getView();
            // The message TextView is found through the design library's snackbar_text id, which
            // is why that library's R class is imported.
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(msgColor);
            return snackbar;
        }
    }
}
