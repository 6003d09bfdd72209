/*
 * Asks the server whether a map placement can be submitted, with a GET to a fixed base plus the
 * given path, off the UI thread. doInBackground returns 1 for 200, 2 for 400 or 404, and 0 for
 * anything else. It also parses the body into fields that onPostExecute reads. onPostExecute then
 * either moves MapPlaceWhale on to submission or shows the server's message.
 */
package com.sytadex.activity;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckValidationSubmitAsync extends AsyncTask<String, Void, Integer> {
    MapPlaceWhale activity;
    int responseCode = 0;
    /**
     * Appended as is to the base, so "/check?x=1" gives ".../api/check?x=1".
     */
    String URL;
    String region;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs them in that order, so
     * the value is in place before it is read.
     */
    String errorMessage;
    public CheckValidationSubmitAsync(MapPlaceWhale mapPlaceWhale, String path) {
        this.activity = mapPlaceWhale;
        this.URL = path;
    }



    @Override
    protected void onPreExecute() {
    }

    /**
     * The params are ignored; only the path given to the constructor is used.
     */
    @Override
    protected Integer doInBackground(String... params) {
        int result = 0;
        HttpURLConnection connection = null;

        try {

            URL url = new URL("https://whalewatch.example/api" + this.URL);

            Log.d("map url ", url+"");
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // Redirects are not followed, so any 3xx reply falls through and returns 0.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            responseCode = connection.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line_buf = null;
                while ((line_buf = reader.readLine()) != null)
                    builder.append(line_buf);
                Log.d("LOG", "Map response : " + builder);
                parseResult(builder.toString(), true);
                return 1;
            } else if(responseCode == HttpURLConnection.HTTP_BAD_REQUEST || responseCode == HttpURLConnection.HTTP_NOT_FOUND){
                // For 4xx codes the body comes from the error stream, since getInputStream throws
                // for those codes.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder builder = new StringBuilder();
                String line_buf = null;
                while ((line_buf = reader.readLine()) != null)
               {
                builder.append(line_buf);
            }
                parseResult(builder.toString(), false);
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns 1 and 2.
            if (connection != null) connection.disconnect();
        }
        return result;

    }

    @Override
    protected void onPostExecute(Integer result) {
            // Only a passed check goes on to the submission page; a 400 or 404 shows the
            // server's message, and any other failure leaves the map as it is.
            if (result == 1) {
                activity.goToSubmissionPage();
            } else if (result == 2) {
                activity.addErrorPopUp(errorMessage);
            }
    }

    /**
     * optString returns "" for a missing key. If the JSON does not parse, the error is only
     * printed, and on a 400 errorMessage stays null when it reaches addErrorPopUp.
     */
    private void parseResult(String result, boolean status) {
        if (status) {
            try {
                JSONObject res = new JSONObject(result);
                JSONObject userObject = res.getJSONObject("data");
                region = userObject.optString("region");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject res = new JSONObject(result);
                errorMessage = res.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
