/*
 * Stand-in for the Bugtags SDK's RestApi (com.bugtags.library, not served): the Bugtags account service is not rebuilt: a login is answered as failed, on the main thread.
 */
package com.bugtags.library.rest;

import android.os.Handler;
import android.os.Looper;

import com.bugtags.library.utils.JsonWrapper;
import com.bugtags.library.vender.volley.Response;
import com.bugtags.library.vender.volley.VolleyError;

public class RestApi {
    public static void login(String username, String password, String captcha, String captchaToken,
            Response.Listener<JsonWrapper> listener, final Response.ErrorListener errorListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                errorListener.onErrorResponse(new VolleyError("no Bugtags service"));
            }
        });
    }
}
