/*
 * Requests the total sighting count on a background thread and, on a 200 status, takes the integer
 * under "data" from the JSON body. Back on the main thread, onPostExecute passes that count to
 * SightingActivity.showSightingLayoutCount; a failure is only logged. dataCOunt carries the value
 * from parseResult to onPostExecute, which AsyncTask always calls after doInBackground returns.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.SightingActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSightingCountSighting extends AsyncTask<String, Void, Integer> {
    /**
     * Set on the background thread by parseResult and read on the main thread; it stays 0 when
     * parsing never sets it.
     */
    int dataCOunt;
    SightingActivity activity;
    List<DataDateModel> dataDateModelList = new ArrayList<>();
    List<DataBehaviourDate> dataBehaviourList;
    int responseCode = 0;
    int numDates;

    public GetSightingCountSighting(SightingActivity activity) {
        this.activity = activity;
        this.numDates = numDates;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... url) {
        Integer result = 0;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            URL url1 = new URL("https://api.sightings-service.example/api/v1/sighting/getTotalNumberOfSightings");
            Log.d("sightingcount url ", "" + url1);
            urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            // Only asks for JSON; whatever comes back is still parsed as a JSON object.
            urlConnection.setRequestProperty("Accept", "application/json");
            responseCode = urlConnection.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);

            // With redirects off, a 3xx or any other non-200 status skips the body and the task
            // returns 0.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String s;
                while ((s = reader.readLine()) != null) {
                    sb.append(s);
                }
                Log.d("LOG", "Map response : " + sb);
                parseResult(sb.toString());

                return 1;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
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
        // A body that was not valid JSON still gives 1, since parseResult swallows the
        // JSONException, so the activity receives 0.
        if (result == 1) {
            activity.showSightingLayoutCount(dataCOunt);
        } else {
            Log.d("false","false response");
        }
    }


    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);

            // Missing or non-numeric "data" yields 0, while a numeric string such as "15" is
            // converted to 15.
            dataCOunt = response.optInt("data");
            Log.d("TESTTTT"," data signitng count : "+ dataCOunt);

        } catch (final JSONException e) {
            e.printStackTrace();

        }
    }

}
