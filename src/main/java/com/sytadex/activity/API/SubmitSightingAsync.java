/*
 * Sends a sighting request as a GET to the API path given to the constructor and reports the
 * outcome to NewSubmitSightingActivity. A 200 reply yields the region from "data", and a 400 or
 * 404 reply yields the server's "message". onPostExecute maps result 1 to addSightingView and
 * result 2 to addErrorPopUp. Any other status or an exception gives 0, and the activity is not
 * called.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.NewSubmitSightingActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSightingAsync extends AsyncTask<String,Void,Integer> {
    NewSubmitSightingActivity activity;
    /**
     * region and errorMessage are set by parseResult in doInBackground and read in onPostExecute;
     * each stays null if its reply body is not valid JSON.
     */
    String URL,region,errorMessage;
    int responseCode = 0;
    /**
     * URL is the path after the API root and must begin with its own separator, since it is
     * appended straight to the base.
     */
    public SubmitSightingAsync(NewSubmitSightingActivity activity, String URL)
    {
        this.activity = activity;
        this.URL = URL;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... strings) {
        Integer result = 0;
        try {
            //create a URL object holding our url
            URL url = new URL("https://api.sightings.example/api"+URL);

            Log.d("map url ", url + "");
            //open a URL coonnection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            responseCode = connection.getResponseCode();

            Log.d("LOG", "responsecode " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                Log.d("LOG", "Map response : " + sb.toString());

                parseResult(sb.toString(),true);
                result = 1;
            }
            else if(responseCode == HttpURLConnection.HTTP_BAD_REQUEST ||responseCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                parseResult(sb.toString(),false);
                // 2 tells onPostExecute to show the server's message instead of the sighting view.
                result = 2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(result == 1)
        {
            activity.addSightingView(region);
        }
        else if(result == 2)
        {
            activity.addErrorPopUp(errorMessage);
        }
    }

    /**
     * bool picks the body shape: true reads data.region from a success reply, false reads the
     * top-level message of an error reply.
     */
    private void parseResult(String response,boolean bool) {
      if(bool)
      {
          try {
            JSONObject jObi = new JSONObject(response);
            JSONObject dataObj = jObi.getJSONObject("data");
              // optString gives an empty string when region is absent, and addSightingView is
              // still called with it.
              region = dataObj.optString("region");
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }
      else
      {
          try {
              JSONObject jObi = new JSONObject(response);
              // An error body without "message" gives an empty string, which the pop-up then
              // receives.
              errorMessage  = jObi.optString("message");

          } catch (JSONException e) {
              e.printStackTrace();
          }
      }


    }
}
