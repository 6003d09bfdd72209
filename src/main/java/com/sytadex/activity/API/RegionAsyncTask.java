/*
 * Fetches regions from the API path in the first execute argument and replaces the contents of the
 * static AppConstant.regionlist with them. Any code reading that shared list afterwards sees the
 * new regions. Results go only to AppConstant.regionlist, not to the list given to the
 * constructor, and onPostExecute takes no further step. The list is changed on the worker thread.
 */
package com.sytadex.activity.API;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.RegionModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionAsyncTask extends AsyncTask<String, Void, Integer> {
	Context activity;
	ArrayList<RegionModel> settingslist = new ArrayList<RegionModel>();

	public RegionAsyncTask(Context activity, ArrayList settingslist) {
		this.activity = activity;
		this.settingslist = settingslist;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(String... params) {

		int status = 0;

		try {
			URL url = new URL("https://sightings.example" + "/api"
					+ params[0]);
			Log.d("region url", "" + url);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(15000);
			con.setConnectTimeout(15000);
			con.setRequestMethod("GET");
			// The response code is read once and reused for both logging and the check.
			int responseCode = con.getResponseCode();
			Log.d("responseCode", "" + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {

				Log.d("responseCode", "" + responseCode);

				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				parseResult(sb.toString());
				status = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) {
		}

	}

	private void parseResult(String result) {
		try {
			JSONObject response = new JSONObject(result);
			JSONArray posts = response.getJSONArray("data");

			// The clear happens only after "data" was found as an array, so a reply without it
			// throws first and keeps the previous regions.
			AppConstant.regionlist.clear();
			Log.d("AppConstant post length", "" + posts.length());

			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.optJSONObject(i);

				RegionModel span = new RegionModel();

				// "id" is required. getInt also accepts a numeric string such as "5", but a
				// missing id throws and leaves regionlist holding only the regions before it.
				span.setId(post.getInt("id"));
				span.setRegionName(post.isNull("regionName") ? "" : post
						.getString("regionName"));
				// Coordinates and zoom are kept as strings; getString turns a number such as 12.5
				// into "12.5".
				span.setCenterLatitude(post.isNull("centerLatitude") ? ""
						: post.getString("centerLatitude"));
				span.setCenterLongitude(post.isNull("centerLongitude") ? ""
						: post.getString("centerLongitude"));
				span.setZoomLevel(post.isNull("zoomLevel") ? "" : post
						.getString("zoomLevel"));

				AppConstant.regionlist.add(span);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
