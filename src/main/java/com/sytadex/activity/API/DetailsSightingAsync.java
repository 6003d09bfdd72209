/*
 * Fetches one sighting by its id with an HTTP GET and parses the "data" object into a
 * DetailsSightingModel with its behaviour names. It then hands the result to
 * MapDetailActivity.setView on the UI thread. doInBackground returns 1 only when the server
 * answers 200 and the body has been read. Any exception along the way leaves the result at 0, and
 * onPostExecute then only logs.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DetailsSightingModel;
import com.sytadex.activity.MapDetailActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsSightingAsync extends AsyncTask<String, Void, Integer> {

    /**
     * Stays 0 if the connection fails before any response code is read.
     */
    int responseCode = 0;
    /**
     * Every behaviour parsed is appended here, and the model keeps a reference to this same list
     * rather than a copy.
     */
    List<DataBehaviourDate> dataBehaviourList = new ArrayList<>();
    MapDetailActivity activity;
    int id;
    /**
     * Holds at most one model, the one added at the end of parseResult.
     */
    List<DetailsSightingModel> detailsSightingModelList = new ArrayList<>();

    public DetailsSightingAsync(MapDetailActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result = 0;
        try {

            URL url = new URL("https://sightings.example/api/sighting/get/" + id);
            Log.d("map url ", "" + url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Redirects are not followed, so a 3xx answer is not 200 and the task returns 0
            // without parsing.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            responseCode = conn.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                Log.d("LOG", "Map response : " + sb);
                parseResult(sb.toString());
                // Set to 1 even when parseResult caught a JSONException, in which case setView
                // receives an empty list.
                result = 1;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // onPostExecute runs on the UI thread, so the activity can update views directly here.
        if (result == 1) {
            activity.setView(detailsSightingModelList);

        } else {
            Log.d("false", "false response");
        }
    }

    private void parseResult(String result) {
        DetailsSightingModel model;
        try {
            JSONObject response = new JSONObject(result);
            // A missing "data" object throws here, and no model is added.
            JSONObject jsonObject = response.getJSONObject("data");
            model = new DetailsSightingModel();
            // The opt getters fall back to defaults (0, empty string, false, NaN for doubles) when
            // a key is absent, so partial records still yield a model.
            model.id = jsonObject.optInt("id");
            model.date = jsonObject.optString("date");
            model.sightedFrom = jsonObject.optString("sightedFrom");
            model.region = jsonObject.optString("region");
            model.species = jsonObject.optString("species");
            model.noOfWhalesSighted = jsonObject.optInt("noOfWhalesSighted");
            model.calves = jsonObject.optBoolean("calves");
            model.direction = jsonObject.optString("direction");
            model.lat = jsonObject.optDouble("lat");
            model.lon = jsonObject.optDouble("lon");
            model.enabled = jsonObject.optBoolean("enabled");

            // for behaviour Date list
            JSONArray behaviourArray = jsonObject.getJSONArray("behaviours");
            for (int i = 0; i < behaviourArray.length(); i++) {
                JSONObject behaviourdatejsonobj = behaviourArray.optJSONObject(i);
                DataBehaviourDate datebehaviourdate = new DataBehaviourDate();
                datebehaviourdate.name = behaviourdatejsonobj.optString("name");

                dataBehaviourList.add(datebehaviourdate);
            }
            model.behaviourDates = dataBehaviourList;
            detailsSightingModelList.add(model);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
