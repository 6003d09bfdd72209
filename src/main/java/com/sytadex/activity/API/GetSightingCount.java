/*
 * Asks the service for the total number of sightings on a background thread and, when the status
 * is 200, reads the integer under "data". onPostExecute then runs on the main thread and passes
 * that number to MainFrameActivity.showSightingLayoutCount; any other outcome is only logged. The
 * count is kept in dataCOunt between the two steps, and AsyncTask runs parseResult before
 * onPostExecute reads it.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.MainFrameActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSightingCount extends AsyncTask<String, Void, Integer> {
    /**
     * Written by parseResult on the background thread and read in onPostExecute; it stays 0 if
     * never set.
     */
    int dataCOunt;
    MainFrameActivity activity;
    List<DataDateModel> dataDateModelList = new ArrayList<>();
    List<DataBehaviourDate> dataBehaviourList;
    int responseCode = 0;
    int numDates;

    public GetSightingCount(MainFrameActivity activity) {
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
            // Asks for JSON, but the body is parsed as a JSON object whatever content type comes
            // back.
            urlConnection.setRequestProperty("Accept", "application/json");
            responseCode = urlConnection.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);

            // Redirects are off, so any non-200 status, 3xx included, skips the read and returns
            // 0.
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
        // result is 1 even when the body was not valid JSON, because parseResult swallows
        // JSONException; in that case the activity is shown 0.
        if (result == 1) {
            activity.showSightingLayoutCount(dataCOunt);
        } else {
            Log.d("false","false response");
        }
    }


    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);

            // optInt gives 0 when "data" is missing or is not a number, and it converts a numeric
            // string, so "42" gives 42.
            dataCOunt = response.optInt("data");
            Log.d("TESTTTT"," data signitng count : "+ dataCOunt);

        } catch (final JSONException e) {
            e.printStackTrace();

        }
    }

}
