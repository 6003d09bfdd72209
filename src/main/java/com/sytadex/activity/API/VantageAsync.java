/*
 * Fetches vantage points from a backend endpoint in the background and delivers them to the
 * MapActivity given to the constructor. doInBackground sends the GET, parseResult converts each
 * entry of the JSON "data" array into a VantageDataModel appended to vantageDataModelsList, and
 * onPostExecute passes that list to the activity's notifyWhereDownloadSuccess only when the
 * background step returned 1. Arguments passed to execute are ignored.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.MapActivity;
import com.sytadex.activity.VantageDataModel;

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

public class VantageAsync extends AsyncTask<String, Void, Integer> {

    /**
     * Written by parseResult in the background and read in onPostExecute on the UI thread.
     */
    List<VantageDataModel> vantageDataModelsList = new ArrayList<>();
    int responseCode = 0;
    MapActivity activity;

    public VantageAsync(MapActivity activity)
    {
        this.activity =activity;

    }
    @Override
    protected Integer doInBackground(String... strings) {

        Integer result = 0;

        BufferedReader br = null;

        try {

            URL url = new URL("https://backend.example/api/vantagePoint/index");
            Log.d("map url ",""+url);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();


            // Applied as both the connect and the read limit, 15 000 ms each; exceeding either
            // throws into the catch below and the result stays 0.
            int readTimeoutVal = 15 * 1000;

            httpURLConnection.setReadTimeout(readTimeoutVal); //millis
            httpURLConnection.setConnectTimeout(readTimeoutVal); //millis
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            // With redirects off, a 3xx reply fails the HTTP_OK check below, so nothing is parsed.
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
                // Reached after parseResult whatever it did, since that method swallows its own
                // JSON errors; a bad body still counts as success and delivers an empty or partial
                // list.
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
        // 0 means a non-200 reply or an exception, and then the activity is not notified.
        if (integer == 1) {
            activity.notifyWhereDownloadSuccess(vantageDataModelsList);
        } else {
            Log.d("false", "false response");
        }
    }


    private void parseResult(String response){

        try {

            JSONObject obj=new JSONObject(response);
            // A missing or non-array "data" throws here and the list stays empty.
            JSONArray dataArray=obj.getJSONArray("data");
            for(int i=0;i<dataArray.length();i++)
            {
                JSONObject jsonObject=dataArray.optJSONObject(i);
                VantageDataModel vdm=new VantageDataModel();
                vdm.id = jsonObject.optInt("id");
                vdm.header = jsonObject.optString("header");
                vdm.name = jsonObject.optString("name");
                // optDouble gives NaN for a missing or non-numeric lat or lon, and optInt gives 0
                // for a missing id, so such entries are still added.
                vdm.lat = jsonObject.optDouble("lat");
                vdm.lon = jsonObject.optDouble("lon");
                vantageDataModelsList.add(vdm);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPreExecute() {

    }
}
