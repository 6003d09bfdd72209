/*
 * Loads the species index and keeps only species whose type is "OTHERS", appending each as a
 * SpeciesModel to the list the caller passed in. On a 200 reply it then calls DownloadData on the
 * OtherSpeciesFragment. The reply is expected to be a "data" array of groups, each holding a
 * "listofSpecies" array that is scanned in order. Unlike the other tasks here, the URL is fixed
 * and the execute arguments are not read.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Fragment.OtherSpeciesFragment;
import com.sytadex.activity.Model.SpeciesModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAsyncTask extends AsyncTask<String, Void, Integer> {
	OtherSpeciesFragment activity;

	/**
	 * Replaced by the caller's list in the constructor, so the fragment sees the species added
	 * here.
	 */
	ArrayList<SpeciesModel> specieslist = new ArrayList<SpeciesModel>();

	public OtherAsyncTask(OtherSpeciesFragment activity, ArrayList specieslist) {
		this.activity = activity;
		this.specieslist = specieslist;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(String... params) {

		int status = 0;
		BufferedReader br=null;
		try {
			URL url = new URL("https://sightings.example"
					+ "/api/species/index");

			Log.d("LOG", "species response1 : " + url);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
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
				parseResult(sb.toString());
				status = 1;
			}
			
			// Reached only when no exception was thrown before it.
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// The reader is closed only on this failure path.
			if (br!= null) {
				try {
					br.close();
				} catch (IOException ioe) {
				}
			}
		}
		
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) {
			// Runs even when no species matched "OTHERS".
			activity.DownloadData();
		}

	}

	private void parseResult(String result) {
		try {
			JSONObject response = new JSONObject(result);
			JSONArray posts = response.getJSONArray("data");

			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.optJSONObject(i);
				// Each group must have a "listofSpecies" array; if one lacks it, the exception
				// stops the parse after the species already added.
				JSONArray listofSpecies = post.getJSONArray("listofSpecies");
				for (int p = 0; p < listofSpecies.length(); p++) {

					// Species with a missing or null type are skipped. The match is
					// case-sensitive, so "others" is not kept.
					if (!(listofSpecies.getJSONObject(p).isNull("type")))
						if (listofSpecies.getJSONObject(p).getString("type")
								.equals("OTHERS")) {
							SpeciesModel span = new SpeciesModel();

							span.setId(listofSpecies.getJSONObject(p).isNull(
									"id") ? "" : listofSpecies.getJSONObject(p)
									.getString("id"));
							span.setTitle(listofSpecies.getJSONObject(p).isNull(
									"name") ? "" : listofSpecies.getJSONObject(p)
									.getString("name"));
							span.setInfo(listofSpecies.getJSONObject(p).isNull(
									"header") ? "" : listofSpecies
									.getJSONObject(p).getString("header"));

							JSONArray images = listofSpecies.getJSONObject(p)
									.getJSONArray("images");
							// setImage is called for every image, so the last one wins: urls "a"
							// then "b" leave "b", and an empty array leaves the image unset.
							for (int j = 0; j < images.length(); j++) {

								span.setImage(images.getJSONObject(j).isNull(
										"url") ? "" : images.getJSONObject(j)
										.getString("url"));

							}
							specieslist.add(span);
						}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
