/*
 * Fetches a list of sighting locations over HTTP on a background thread and hands it to a
 * SearchLocationActivity on the UI thread. The constructor fixes the path that is appended to the
 * API base. doInBackground sends a GET, reads the body and, on a 200 reply, fills locationList
 * through parseResult. onPostExecute then passes that list to activity.loadList only when
 * doInBackground returned 1. Any other outcome leaves status 0 and is only logged.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Model.LocationModel;
import com.sytadex.activity.SearchLocationActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSightingAsync extends AsyncTask<String, Void, Integer> {
	SearchLocationActivity activity;
	String URL;
	int responseCode = 0;
	/**
	 * Filled by parseResult on the worker thread and read in onPostExecute on the UI thread.
	 * AsyncTask runs these in that order, so the list is complete when it is passed on.
	 */
	List<LocationModel> locationList = new ArrayList<LocationModel>();

	public LocationSightingAsync(SearchLocationActivity activity, String url) {
		this.activity = activity;
		URL = url;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(String... params) {

		int status = 0;

		HttpURLConnection con = null;
		BufferedReader br = null;
		try {
			// The constructor's path is joined directly after "/api", so it is expected to start
			// with a slash: "/x" gives ".../api/x".
			URL url = new URL("https://sightings.example"
					+ "/api" + URL);
			Log.d("map url ", "" + url);

			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(15000);
			con.setConnectTimeout(15000);
			con.setRequestMethod("GET");
			con.setDoInput(true);
			// Redirects are not followed, so a 3xx reply is not HTTP_OK and leaves status 0.
			con.setInstanceFollowRedirects(false);
			con.setRequestProperty("X-Requested-With", "XMLHttpRequest");

			responseCode = con.getResponseCode();
			Log.d("LOG", "responsecode " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String line;
				br = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				Log.d("LOG", "Map response : " + sb);

				parseResult(sb.toString());
				// parseResult catches its own JSONException, so status becomes 1 even when parsing
				// stopped early, and loadList may get an empty or partial list.
				status = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) {
			activity.loadList(locationList);
		} else {

			Log.d("false", "false response");
		}
	}

	/**
	 * Expects {"data":{"spottedFromList":[...]}}. Missing id, name, nationalPark or region fields
	 * fall back to 0 or "" through the opt getters.
	 */
	private void parseResult(String result) {
		try {
			JSONObject response = new JSONObject(result);
			JSONArray posts = response.getJSONObject("data").getJSONArray(
					"spottedFromList");

			for (int i = 0; i < posts.length(); i++) {

				LocationModel span = new LocationModel();
				JSONObject post = posts.optJSONObject(i);

				span.id = post.optInt("id");
				span.name = post.optString("name");
				span.nationalPark = post.optString("nationalPark");
				span.region = post.optString("region");
				locationList.add(span);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
