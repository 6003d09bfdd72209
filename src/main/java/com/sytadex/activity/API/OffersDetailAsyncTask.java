/*
 * Fetches the detail of one offer from the API path in the first execute argument and parses it
 * into a SpeciesDetailModel. That model is added to the list the caller passed in, and
 * OfferDetailActivityNew then refreshes through DownloadData. Text fields that are missing or JSON
 * null become "". All image URLs are collected, not just the first. Errors are printed and leave
 * status 0.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Model.SpeciesDetailModel;
import com.sytadex.activity.OfferDetailActivityNew;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersDetailAsyncTask extends AsyncTask<String, Void, Integer> {
	OfferDetailActivityNew activity;
	/**
	 * Replaced by the caller's list in the constructor, so the activity sees what parseResult
	 * adds.
	 */
	ArrayList<SpeciesDetailModel> detaillist = new ArrayList<SpeciesDetailModel>();

	public OffersDetailAsyncTask(OfferDetailActivityNew activity,
			ArrayList detaillist) {
		this.activity = activity;
		this.detaillist = detaillist;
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
			Log.d("offerdetail url", "" + url);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(15000);
			con.setConnectTimeout(15000);
			con.setRequestMethod("GET");

			// Any code other than 200 skips the body and leaves detaillist unchanged.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				parseResult(sb.toString());
				// A parse failure is caught inside parseResult, so status alone does not show that
				// an offer was added.
				status = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// DownloadData runs only after a 200 reply whose offer was parsed.
		if (result == 1 && detaillist.size() > 0) {
			activity.DownloadData();
		}

	}

	private void parseResult(String result) {
		try {
			JSONObject response = new JSONObject(result);
			JSONObject post = response.getJSONObject("data");

			// length() counts keys, so an empty "data" object {} adds no model.
			if (post.length() > 0) {

				SpeciesDetailModel span = new SpeciesDetailModel();
				span.setType(post.isNull("type") ? "" : post.getString("type"));
				span.setTitle(post.isNull("title") ? "" : post
						.getString("title"));
				span.setHeader(post.isNull("header") ? "" : post
						.getString("header"));
				// The offer's description is stored through setCharacteristics.
				span.setCharacteristics(post.isNull("description") ? "" : post
						.getString("description"));

				span.setFindoutmoreurl(post.isNull("findOutMoreUrl") ? ""
						: post.getString("findOutMoreUrl"));
				span.setYouTubeUrl(post.isNull("youTubeUrl") ? "" : post
						.getString("youTubeUrl"));

				JSONArray images = post.getJSONArray("images");
                ArrayList<String> urls = new ArrayList<String>();
				for (int j = 0; j < images.length(); j++) {

					// JSON null entries are skipped. An image object without a url adds "", so
					// [{"url":"a"}, null, {}] gives ["a", ""].
					if (!images.getString(j).equals("null")) {
                        urls.add(images.getJSONObject(j).isNull("url") ? ""
                                : images.getJSONObject(j).getString("url"));
					}

				}
                span.setImages(urls);
				detaillist.add(span);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
