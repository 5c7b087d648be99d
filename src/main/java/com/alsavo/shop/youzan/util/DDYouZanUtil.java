package com.alsavo.shop.youzan.util;

import android.net.Uri;

/**
 * Youzan shop page helpers.
 */
public class DDYouZanUtil {

    /**
     * True for a Youzan sign-in redirect page (its path holds "redirect", or it carries a redirect_uri),
     * which the browser steps back past once the member's login has changed.
     */
    public static boolean isYouZanRedirect(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.endsWith("youzan.com") || host.endsWith("koudaitong.com"))) {
            return false;
        }
        String path = uri.getPath();
        return (path != null && path.contains("redirect")) || uri.getQueryParameter("redirect_uri") != null;
    }
}
