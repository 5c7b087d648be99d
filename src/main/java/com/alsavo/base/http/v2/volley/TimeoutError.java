/*
 * A VolleyError subtype with no added state, told apart only by type.
 */
package com.alsavo.base.http.v2.volley;

@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
