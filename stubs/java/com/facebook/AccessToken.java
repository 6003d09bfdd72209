// Stand-in for Facebook sign-in's AccessToken (signs in one test user): the token of the signed-in user.
package com.facebook;

public final class AccessToken {
	private static AccessToken current;
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getToken() { return token; }
	public String getUserId() { return userId; }

	public static synchronized AccessToken getCurrentAccessToken() { return current; }
	public static synchronized void setCurrentAccessToken(AccessToken token) { current = token; }
}
