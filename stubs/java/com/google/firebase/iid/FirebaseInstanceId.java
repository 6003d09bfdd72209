// Stand-in for Firebase's FirebaseInstanceId (push registration): a token made once per process, renewed by refreshToken().
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	private String token = newToken();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public synchronized String getToken() {
		return token;
	}

	/** Makes a new token, as when Firebase renews it; the app hears of it through its FirebaseInstanceIdService. */
	public synchronized String refreshToken() {
		token = newToken();
		return token;
	}

	private static String newToken() {
		return "stub-token-" + UUID.randomUUID();
	}
}
