/*
 * Downloads the list of tours from a backend endpoint on a background thread and hands the parsed
 * tours to the MapActivity given to the constructor. doInBackground sends the GET request,
 * parseResult turns the JSON "data" array into TourModel objects in the shared tourModelsList, and
 * onPostExecute, back on the UI thread, passes that list to the activity only when the background
 * step returned 1. The string arguments given to execute are not read.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.MapActivity;
import com.sytadex.activity.TourModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToursAsync extends AsyncTask<String, Void, Integer> {

    /**
     * Filled by parseResult on the background thread and handed to the activity in onPostExecute.
     */
    List<TourModel> tourModelsList = new ArrayList<>();
    int responseCode = 0;
    MapActivity activity;
    public ToursAsync(MapActivity activity)
    {
        this.activity =activity;
    }
    @Override
    protected Integer doInBackground(String... strings) {

        Integer result = 0;

        BufferedReader br = null;

        try {

            URL url = new URL("https://backend.example/api/tour/index");
            Log.d("map url ",""+url);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();


            // Used for both the connect and the read limit, 15 000 ms each; a slower server
            // throws, the catch below takes over, and the result stays 0.
            int readTimeoutVal = 15 * 1000;

            httpURLConnection.setReadTimeout(readTimeoutVal); //millis
            httpURLConnection.setConnectTimeout(readTimeoutVal); //millis
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            // Redirects are not followed, so a 3xx reply gives a code other than HTTP_OK and no
            // body is read.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");

            responseCode = httpURLConnection.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = httpURLConnection.getInputStream();
                br = new BufferedReader(new InputStreamReader(inputStream));

                String response;
                StringBuilder stringBuilder = new StringBuilder();

                while ((response = br.readLine()) != null) {
                    stringBuilder.append(response);
                }

                Log.d("LOG", "Map response : " + stringBuilder);

                parseResult(stringBuilder.toString());
                // Set to 1 even when parseResult hit a JSON error, because that method catches it
                // itself; the activity then gets an empty or partial list.
                result = 1;
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (br != null) {
                try {
                    br.close();
                } catch (final IOException e2) {
                    // Don't care
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // A result of 0 covers any non-200 reply and any exception while connecting or reading; in
        // that case the activity is not called.
        if (integer == 1) {
            activity.notifyDownloadSuccess(tourModelsList);
        } else {
            Log.d("false", "false response");
        }
    }

    private void parseResult(String response){

        try {

            JSONObject obj=new JSONObject(response);
            // getJSONArray throws when "data" is missing or is not an array, which leaves the list
            // empty. The opt getters below fall back to 0, an empty string or NaN when a field is
            // missing.
            JSONArray dataArray=obj.getJSONArray("data");
            for(int i=0;i<dataArray.length();i++)
            {
                JSONObject jsonObject=dataArray.optJSONObject(i);
                TourModel tourModel=new TourModel();
                tourModel.id = jsonObject.optInt("id");
                tourModel.header = jsonObject.optString("header");
                tourModel.title = jsonObject.optString("title");
                tourModel.lat = jsonObject.optDouble("lat");
                tourModel.lon = jsonObject.optDouble("lon");
                tourModelsList.add(tourModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPreExecute() {

    }
}
