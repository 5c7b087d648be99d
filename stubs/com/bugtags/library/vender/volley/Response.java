/*
 * Stand-in for the Bugtags SDK's Response (com.bugtags.library, not served): the request listeners.
 */
package com.bugtags.library.vender.volley;

public class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
