/*
 * Fetches sightings for numDates, which is put into the request path, on a background thread. On a
 * 200 response it turns the "data" array into DataDateModel objects, each with its own list of
 * DataBehaviourDate names. The parsed models collect in dataDateModelList inside this task.
 * onPostExecute only logs when the result is not 1, so nothing is handed to the activity.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRegionCount extends AsyncTask<String, Void, Integer> {

    MainFrameActivity activity;
    List<DataDateModel> dataDateModelList = new ArrayList<>();
    List<DataBehaviourDate> dataBehaviourList;
    /**
     * Holds the last HTTP status and stays 0 if the connection fails before a status arrives.
     */
    int responseCode = 0;
    int numDates;

    public GetRegionCount(MainFrameActivity activity, int numDates) {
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
            // The path comes from numDates, so 7 gives ".../sighting/getByDates/7"; the arguments
            // passed to execute are not read.
            URL url1 = new URL("https://api.sightings-service.example/api/sighting/getByDates/" + numDates);
            Log.d("sightingcount url ", "" + url1);
            urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // Redirects are not followed, so a 3xx status fails the 200 check and the task returns
            // 0.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            responseCode = urlConnection.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String s;
                while ((s = reader.readLine()) != null) {
                    sb.append(s);
                }
                Log.d("LOG", "Map response : " + sb);
                parseResult(sb.toString());

                // Returning inside try still runs the finally block, which closes the reader and
                // disconnects.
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
        if (result != 1) {
            Log.d("false","false response");
        }
    }


    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);

            JSONArray dataArray = response.getJSONArray("data");

            for (int i = 0; i < dataArray.length(); i++) {
                // optJSONObject returns null for a non-object element, and the optInt that follows
                // then throws a NullPointerException that reaches doInBackground's catch, so the
                // task returns 0.
                JSONObject dataObject = dataArray.optJSONObject(i);
                DataDateModel dataDateModel = new DataDateModel();

                // The opt getters fill defaults for missing keys: 0 for ints, "" for strings,
                // false for booleans and NaN for lat and lon.
                dataDateModel.id = dataObject.optInt("id");
                dataDateModel.date = dataObject.optString("date");
                dataDateModel.sightedFrom = dataObject.optString("sightedFrom");
                dataDateModel.region = dataObject.optString("region");
                dataDateModel.species = dataObject.optString("species");
                dataDateModel.noOfWhalesSighted = dataObject.optInt("noOfWhalesSighted");
                dataDateModel.calves = dataObject.optBoolean("calves");
                dataDateModel.direction = dataObject.optString("direction");
                dataDateModel.lat = dataObject.optDouble("lat");
                dataDateModel.lon = dataObject.optDouble("lon");
                dataDateModel.enabled = dataObject.optBoolean("enabled");

                // Unlike the fields above, "behaviours" is required: getJSONArray throws when it
                // is missing, which ends the parse. Models added earlier stay in the list, and the
                // result is still 1.
                JSONArray behArray = dataObject.getJSONArray("behaviours");
                // A new list for each sighting keeps each model's behaviours apart; the field only
                // points at the last list built.
                dataBehaviourList = new ArrayList<>();
                for (int j = 0; j < behArray.length(); j++) {
                    JSONObject behObject = behArray.optJSONObject(j);
                    DataBehaviourDate dataBehaviourDate = new DataBehaviourDate();
                    dataBehaviourDate.name = behObject.optString("name");
                    dataBehaviourList.add(dataBehaviourDate);
                }

                dataDateModel.dataBehaviourDateList = dataBehaviourList;
                dataDateModelList.add(dataDateModel);
            }

        } catch (final JSONException e) {
            e.printStackTrace();

        }
    }


}
