/*
 * Stand-in for the Youzan SDK's shop browser (com.youzan.androidsdk, not served): a plain WebView that keeps the
 * subscribed auth event and the synced token (set as the page's cookie) and steps back through its history.
 */
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;

public class YouzanBrowser extends WebView {
    private AbsAuthEvent authEvent;
    private YouzanToken token;

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void subscribe(AbsAuthEvent event) {
        authEvent = event;
    }

    public AbsAuthEvent getAuthEvent() {
        return authEvent;
    }

    public void sync(YouzanToken token) {
        this.token = token;
        if (getUrl() != null && token.getCookieKey().length() > 0) {
            CookieManager.getInstance().setCookie(getUrl(), token.getCookieKey() + "=" + token.getCookieValue());
        }
    }

    public YouzanToken getToken() {
        return token;
    }

    /** Goes one page back; false when there is none. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** The shop's own share: hands the page to the system share sheet. */
    public void sharePage() {
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_TEXT, getUrl());
        getContext().startActivity(android.content.Intent.createChooser(send, getTitle())
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
