/*
 * Stand-in for the Bugtags SDK's VolleyError (com.bugtags.library, not served): a failed request.
 */
package com.bugtags.library.vender.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
