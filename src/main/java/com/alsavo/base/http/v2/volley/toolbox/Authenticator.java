package com.alsavo.base.http.v2.volley.toolbox;

import com.alsavo.base.http.v2.volley.AuthFailureError;

/**
 * An interface for interacting with auth tokens.
 */
public interface Authenticator {
	/**
	 * Retrieves an auth token (and blocks until it is ready).
	 * 
	 * @throws AuthFailureError
	 *             If authentication did not succeed
	 */
	public String getAuthToken() throws AuthFailureError;

	/**
	 * Invalidates an auth token. {@param authToken} specifies which token to
	 * invalidate (in case something like GoogleAuthUtil has cached a different
	 * token).
	 */
	public void invalidateAuthToken(String authToken);
}
