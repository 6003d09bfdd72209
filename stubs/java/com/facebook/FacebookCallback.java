// Stand-in for Facebook sign-in's FacebookCallback (signs in one test user): the outcome of a sign-in.
package com.facebook;

public interface FacebookCallback<T> {
	void onSuccess(T result);
	void onCancel();
	void onError(FacebookException error);
}
