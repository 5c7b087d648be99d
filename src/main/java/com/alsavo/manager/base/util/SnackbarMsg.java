/*
 * Shows a long-duration Snackbar with white message text. Builder creates the Snackbar, sets the
 * action text colour (red unless changed), the optional background and the message colour. The
 * most recently built Snackbar is kept in a static field that both showMsg and Builder.build
 * assign, and dismiss acts on that field. The Context overload needs an Activity so it can anchor
 * the bar on the activity's content view.
 */
package com.alsavo.manager.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

public class SnackbarMsg {
    public static void showMsg(Context context, String msg) {
        // Any non-Activity context, such as the application context, is rejected because it has no
        // content view to anchor on.
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("context should be activity ");
        showMsg(((Activity) context).findViewById(android.R.id.content), msg);
    }

    /**
     * Null until the first build; each showMsg or build call replaces it, so dismiss always
     * targets the latest one.
     */
    private static Snackbar snackbar;

    public static void showMsg(View rootView, String msg) {
        snackbar =
                new Builder().setMsgColor(Color.WHITE)
                .setRootView(rootView)
                .setMessage(msg)
                .build();
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }

    public static class Builder {
        private View rootView;
        private String message;
        private int msgColor = Color.WHITE;
        private int actionColor = Color.RED;
        private int bgColor;
        /**
         * Needed because bgColor's default 0 is itself a valid colour int (transparent), so the
         * flag tells an explicit choice from no choice.
         */
        private boolean bgColorSet;

        public Builder setRootView(View rootView) {
            this.rootView = rootView;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMsgColor(@ColorInt int msgColor) {
            this.msgColor = msgColor;
            return this;
        }

        public Builder setActionColor(@ColorInt int actionColor) {
            this.actionColor = actionColor;
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int bgColor) {
            this.bgColor = bgColor;
            this.bgColorSet = true;
            return this;
        }

        public Snackbar build() {
            snackbar = Snackbar.make(rootView,
                    message, Snackbar.LENGTH_LONG);

            snackbar.setActionTextColor(actionColor);
            if (bgColorSet) {
                snackbar.getView().setBackgroundColor(bgColor);
            }
            // The message text colour is set on the design library's internal snackbar_text
            // TextView inside the Snackbar view.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(msgColor);

            return snackbar;
        }
    }
}
