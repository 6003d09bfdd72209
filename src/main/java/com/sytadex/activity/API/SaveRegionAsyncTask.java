/*
 * Sends one form POST off the main thread and reduces the outcome to an Integer status. The device
 * identity comes from AppConstant's shared static fields, and the path and id list come from the
 * two params. The request goes through the app-wide pooled client from
 * AppConstant.getThreadSafeClient. The reply body is drained and logged, and the reader is closed
 * on every path.
 */
package com.sytadex.activity.API;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the device's chosen alert regions: params[0] is the path, params[1] the comma-terminated
 * id list ("3,12,"). The server keeps them per udid. Returns 1 on a 200 reply.
 */
public class SaveRegionAsyncTask extends AsyncTask<String, Void, Integer> {
	Context activity;

	public SaveRegionAsyncTask(Context activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Stays 0 unless the reply code is exactly 200, so a thrown exception and a 500 reply both
		// end up as 0.
		int status = 0;
		BufferedReader in = null;
		try {
			// params must hold at least two entries; params[0] is joined straight after "/api", so
			// it has to bring its own leading slash.
			HttpPost request = new HttpPost("https://sightings.example" + "/api" + params[0]);
			List<NameValuePair> values = new ArrayList<NameValuePair>(3);
			values.add(new BasicNameValuePair("udid", AppConstant.udid));
			values.add(new BasicNameValuePair("deviceToken", AppConstant.token));
			values.add(new BasicNameValuePair("ids", params[1]));
			// No charset is given, so HttpClient's default form encoding applies; the id list is
			// plain digits and commas.
			request.setEntity(new UrlEncodedFormEntity(values));
			request.setHeader("X-Requested-With", "XMLHttpRequest");

			// A network failure throws here and lands in the catch, which leaves status at 0.
			HttpResponse response = AppConstant.getThreadSafeClient().execute(request);
			// The body is read to the end so the pooled connection is released.
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			Log.d("save region", response.getStatusLine().getStatusCode() + " " + sb);
			if (response.getStatusLine().getStatusCode() == 200) {
				status = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// in is still null when the failure came before the body was opened; a close error is
			// ignored because status is already decided.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return status;
	}
}
