/*
 * Fetches offers from the API path given as the first execute argument and parses them into
 * OffersModel entries. The entries are appended to the list the caller passed in, and on success
 * the OffersActivity is asked to refresh through DownloadData. Because the constructor swaps in
 * the caller's list, the activity reads the very entries parseResult added. status is 1 only for a
 * 200 reply, and the finally block closes the reader and connection on every path.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Model.OffersModel;
import com.sytadex.activity.OffersActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersAsyncTask extends AsyncTask<String, Void, Integer> {
	OffersActivity activity;
	/**
	 * The initial empty list is replaced by the caller's list in the constructor.
	 */
	ArrayList<OffersModel> offerslist = new ArrayList<OffersModel>();

	public OffersAsyncTask(OffersActivity activity, ArrayList offerslist) {
		this.activity = activity;
		this.offerslist = offerslist;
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
			// A call with no argument throws ArrayIndexOutOfBoundsException, which is caught below
			// and leaves status 0.
			URL url = new URL("https://sightings.example" + "/api"
					+ params[0]);
			Log.d("offer url", "" + url);

			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(15000);
			con.setConnectTimeout(15000);
			con.setRequestMethod("GET");

			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String line;
				br = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				// Parse errors are caught inside parseResult, so status 1 only means a 200 reply
				// was read.
				parseResult(sb.toString());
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
			// This runs even when no offers were parsed.
			activity.DownloadData();
		}

	}

	private void parseResult(String result) {
		try {
			JSONObject response = new JSONObject(result);
			JSONArray posts = response.getJSONArray("data");

			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.optJSONObject(i);

				OffersModel span = new OffersModel();
				// isNull is true for both a missing key and a JSON null, so either gives ""
				// instead of an exception.
				span.setId(post.isNull("id") ? "" : post.getString("id"));
				span.setName(post.isNull("name") ? "" : post.getString("name"));
				span.setHeader(post.isNull("header") ? "" : post
						.getString("header"));
				// "images" is required and only its first entry is read. A JSON null there, or an
				// empty array, leaves the image unset.
				JSONArray images = post.getJSONArray("images");
				for (int j = 0; j < 1 && j < images.length(); j++) {

					if (!images.getString(j).equals("null")) {
						// "url" is required in the image object. If it is missing, the exception
						// stops the whole parse, and only the offers added before it are kept.
						span.setImage(images.getJSONObject(j).getString("url"));
					}

				}
				offerslist.add(span);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
