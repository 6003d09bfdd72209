/*
 * Runs a GET on a background thread against a fixed API base plus the path passed to execute,
 * reads the whole body when the status is 200, and parses its "data" array into RegionModel items.
 * Those items replace the contents of the shared static list AppConstant.getregionlist, so code
 * reading that list sees the new regions once doInBackground has finished. onPostExecute does
 * nothing, so callers get no callback and must read the static list themselves.
 */
package com.sytadex.activity.API;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.RegionModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches regions from the path in url[0] and puts them in AppConstant.getregionlist in place of
 * those it held.
 * Returns 1 only when a 200 response was read and handed to parseResult.
 */
public class GetRegionAsyncTask extends AsyncTask<String, Void, Integer> {

    Context activity;

    ArrayList<RegionModel> settingslist = new ArrayList<>();

    public GetRegionAsyncTask(Context activity, ArrayList settingslist) {
        this.activity = activity;
        this.settingslist = settingslist;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... url) {
        Integer result = 0;
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            // url[0] is appended straight after a base that ends in "/api", so "/regions" yields
            // ".../api/regions" while "regions" would yield ".../apiregions".
            URL requestUrl = new URL("https://api.sightings-service.example/api" + url[0]);

            Log.d("region url", "" + requestUrl);

            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            // Both timeouts are in milliseconds, so a stalled connect or read gives up after 15 s,
            // throws, and leaves result at 0.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");

            int statusCode = urlConnection.getResponseCode();

            Log.d("responseCode", "" + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line;
                // JSON treats newlines as whitespace, so joining the lines without their breaks
                // keeps the text parseable.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                // parseResult catches only JSONException; a NullPointerException from a null array
                // element escapes to the catch below, which skips result = 1.
                parseResult(sb.toString());

                result = 1; // Successful
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
    }


    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);

            // getJSONArray throws when "data" is missing or is not an array, so the clear below is
            // skipped and the previous regions stay.
            if (response.getJSONArray("data") != null) {
                JSONArray jsonArray = response.getJSONArray("data");
                // Because the list is cleared before the loop, a failure partway through leaves
                // only the regions added before it; for example, an item without "id" at index 2
                // leaves two regions.
                AppConstant.getregionlist.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.optJSONObject(i);

                    RegionModel item = new RegionModel();

                    item.setId(object.getInt("id"));
                    item.setRegionName(object.isNull("regionName") ? "" : object.getString("regionName"));
                    item.setCenterLatitude(object.isNull("centerLatitude") ? "" : object.getString("centerLatitude"));
                    item.setCenterLongitude(object.isNull("centerLongitude") ? "" : object.getString("centerLongitude"));
                    item.setZoomLevel(object.isNull("zoomLevel") ? "" : object.getString("zoomLevel"));

                    AppConstant.getregionlist.add(item);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
