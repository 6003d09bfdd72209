// Stand-in for Facebook sign-in: signs in one test user (id 1000001, "Test Whaler", token test-token-1000001, also in the stand-in server's seed data) at once, with no Facebook screen.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

public final class LoginManager {
	public static final String TEST_USER_ID = "1000001";
	public static final String TEST_USER_NAME = "Test Whaler";
	public static final String TEST_USER_TOKEN = "test-token-1000001";

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logIn(Activity activity, FacebookCallback<LoginResult> callback) {
		AccessToken token = new AccessToken(TEST_USER_TOKEN, TEST_USER_ID);
		AccessToken.setCurrentAccessToken(token);
		Profile.setCurrentProfile(new Profile(TEST_USER_ID, TEST_USER_NAME));
		callback.onSuccess(new LoginResult(token));
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
