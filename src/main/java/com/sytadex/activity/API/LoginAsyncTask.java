/*
 * Posts a Facebook access token, together with the device token and udid held in AppConstant, to
 * the sign-in endpoint, then announces the end of the attempt with a "com.whales.unloading"
 * broadcast. doInBackground starts a separate Thread for the request and returns null at once. The
 * AsyncTask therefore finishes before the request does, and callers learn that the request has
 * ended only through that broadcast.
 */
package com.sytadex.activity.API;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class LoginAsyncTask extends AsyncTask<String, Void, String> {

	Context ctx;
	String accessToken;
	/**
	 * The token is kept so the worker thread can put it into the form body later.
	 */
	public LoginAsyncTask(final String accessToken, Context ctx) {
		this.ctx=ctx;
		this.accessToken=accessToken;
	}

	@Override
	protected String doInBackground(String... params) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				Log.d("SUCCESS", "token received");

				BufferedReader in = null;
				try {
					HttpClient httpClient = AppConstant.getThreadSafeClient();

					HttpPost request = new HttpPost(
							"https://sightings.example/api/j_spring_security_facebook_json");
					// The capacity of 2 is only a starting size; the list grows to hold the three
					// pairs added below.
					List<NameValuePair> params = new ArrayList<NameValuePair>(2);

					params.add(new BasicNameValuePair("access_token",
							accessToken));
					params.add(new BasicNameValuePair("deviceToken",
                            AppConstant.token));
					params.add(new BasicNameValuePair("udid", AppConstant.udid));
					// UrlEncodedFormEntity sends the three pairs as a form-encoded POST body.
					request.setEntity(new UrlEncodedFormEntity(params));
					request.setHeader("X-Requested-With", "XMLHttpRequest");

					HttpResponse response = httpClient.execute(request);
					String line = "";
					String page = "";
					in = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					while ((line = in.readLine()) != null) {
						// Lines are joined without separators, so any line breaks in the reply are
						// dropped from the logged text.
						page += line;
					}
					in.close();
					Log.d("SUCCESS", "register " + page);
					// The broadcast follows any reply that could be read, since the HTTP status is
					// not checked. An exception sends it too, after logging.
					Intent intent = new Intent();
					intent.setAction("com.whales.unloading");
					ctx.sendBroadcast(intent);
				} catch (Exception e) {
					// Any exception, from the network or from building the request, ends up here,
					// so the broadcast is sent on this path as well.
					Log.d("ERROR", " ERROR " + e.getMessage());
					ctx.sendBroadcast(new Intent("com.whales.unloading"));
					if (in != null) {
						try {
							in.close();
						} catch (IOException ioe) {
						}
					}
				}
			}
		});
		thread.start();
		// This null does not wait for the thread; the request may still be running when the task
		// completes.
		return null;
	}

}
