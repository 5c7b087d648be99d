/*
 * Passes any network error from the login request to the fragment as a failure without a message,
 * which shows the generic failure toast.
 */
package com.bugtags.library.fragment;

import com.bugtags.library.vender.volley.Response;
import com.bugtags.library.vender.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {

	final LoginFragment fragment;

	LoginErrorListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.onLoginFailed(null);
	}
}
