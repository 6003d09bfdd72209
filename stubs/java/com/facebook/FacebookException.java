// Stand-in for Facebook sign-in's FacebookException (signs in one test user): a failed sign-in.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
