/*
 * Shows long-duration Snackbar messages. Builder collects the root view, message and colours, and
 * build() creates the Snackbar, colours its message text, its action text and, if asked, its
 * background, and also stores it in the shared static field. showMsg goes through Builder with
 * white text and shows the result, and dismiss closes whichever Snackbar was built last.
 */
package com.alsavo.manager.publish.utils;

import android.graphics.Color;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

public class SnackbarMsg {

    /**
     * Shared by every caller and overwritten on each build(), so dismiss only reaches the most
     * recent Snackbar and needs at least one build() to have run first.
     */
    private static  Snackbar snackbar;

    public static void showMsg(View view,String msg){
        snackbar = new Builder().setMsgColor(Color.WHITE).setRootView(view).setMessage(msg).build();
        snackbar.show();
    }

    public void dismiss(){
        snackbar.dismiss();
    }

    public static class Builder {

        private int msgColor;
        private int actionColor;
        private View rootView;
        private String message;
        private int bgColor;
        /**
         * Needed because 0 is a valid colour (fully transparent), so an unset background could not
         * otherwise be told apart from an explicit 0.
         */
        private boolean bgColorSet;

        public Builder() {
            msgColor = Color.WHITE;
            actionColor = Color.RED;
        }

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

        public Builder setBackgroundColor(int bgColor){
            this.bgColor = bgColor;
            this.bgColorSet = true;
            return this;
        }

        public Snackbar build() {
            snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(actionColor);

            View sbView = snackbar.getView();
            if (bgColorSet) {
                sbView.setBackgroundColor(bgColor);
            }
            // snackbar_text is the message TextView inside the design library's Snackbar layout,
            // the only place the message colour can be applied.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(msgColor);
            return snackbar;
        }

    }
}
