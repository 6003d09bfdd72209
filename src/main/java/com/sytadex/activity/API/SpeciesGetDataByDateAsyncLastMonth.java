/*
 * Sends a GET request for sightings on a background thread and parses every entry of the
 * response's "data" array into a DataDateModel with its behaviours. The models go into a static
 * list, which onPostExecute hands to a SpeciesLastMonthFragment. The static list is emptied in
 * onPreExecute and again at the start of parseResult, so only this response's sightings remain.
 * Location data is not read here, so models keep whatever location DataDateModel starts with.
 * onPostExecute picks one of the fragment's static empty-view helpers by list size and calls
 * setdata only when sightings exist.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.Fragment.SpeciesLastMonthFragment;
import com.sytadex.activity.Model.LocationModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the shared AppConstant.sightingdataDateModellistSpeciesLastMonth with the last 30 days of
 * sightings and toggles the fragment's empty view.
 */
public class SpeciesGetDataByDateAsyncLastMonth extends AsyncTask<String, Void, Integer> {

    /**
     * Used only for setdata; the empty-view calls go through static methods of the fragment class.
     */
    SpeciesLastMonthFragment activity;
    int numDates;
    /**
     * Holds the last status read, 0 if the connection failed before one arrived.
     */
    int responseCode = 0;
    /**
     * Per-task list, filled together with the static list in parseResult.
     */
    List<DataDateModel> sightingdataDateModelList = new ArrayList<>();
    /**
     * Replaced for each sighting, so every model owns its behaviour list.
     */
    List<DataBehaviourDate> dataBehaviourList;
    List<LocationModel> locationLists = new ArrayList<>();

    public SpeciesGetDataByDateAsyncLastMonth(SpeciesLastMonthFragment activity, int numDates) {
        this.activity = activity;
        this.numDates = numDates;
    }



    @Override
    protected void onPreExecute() {
        // Runs on the UI thread first, so a failed request leaves the list empty and onPostExecute
        // shows the empty view.
        AppConstant.sightingdataDateModellistSpeciesLastMonth.clear();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int outcome = 0;
        try {
            // always asks for the last 30 days, numDates is not used here
            URL url = new URL("https://sightings-api.example/api/sighting/getByDates/30");
            Log.d("sidebar sighting url ", "" + url);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();

            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Redirects are not followed: a 3xx status misses the 200 case, nothing is parsed, and
            // the empty view appears.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");

            // Sends the request and waits for the status; network errors throw to the catch below.
            responseCode = conn.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:

                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            (conn.getInputStream())));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without their breaks, which is harmless for JSON
                        // whitespace.
                        sb.append(line);
                    }
                    Log.d("LOG", "Map response : " + sb);
                    parseResult(sb.toString());
                    // Reached even when parsing stopped early, since parseResult catches
                    // JSONException; onPostExecute ignores outcome anyway.
                    outcome = 1;
                    break;
            }

        } catch (Exception e) {
            // Unchecked exceptions from parsing land here too, keeping the sightings already
            // appended.
            e.printStackTrace();
        }
        return outcome;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The choice rests on the static list, not on result: a 500 status leaves 0 entries and
        // shows the empty view, while a parse that failed halfway still shows the entries added
        // before the failure.
        if (AppConstant.sightingdataDateModellistSpeciesLastMonth.size() > 0) {
            SpeciesLastMonthFragment.setemptyGone();
            // An exception from setdata is swallowed, and the empty view stays hidden.
            try {
                activity.setdata(AppConstant.sightingdataDateModellistSpeciesLastMonth);
            }catch (Exception e){

            }
        } else {

            SpeciesLastMonthFragment.setemptyVisible();
        }
    }

    private void parseResult(String result) {
        try {
            if (AppConstant.sightingdataDateModellistSpeciesLastMonth != null) {
                // removeAll with the list itself as argument empties it, repeating the
                // onPreExecute clear on the background thread just before parsing.
                AppConstant.sightingdataDateModellistSpeciesLastMonth.removeAll(AppConstant.sightingdataDateModellistSpeciesLastMonth);
            }
            JSONObject jsonobject = new JSONObject(result);
            // A missing or non-array "data" throws; the catch below ends parsing with the list
            // empty.
            JSONArray jsondata = jsonobject.getJSONArray("data");

            for (int i = 0; i < jsondata.length(); i++) {

                // A non-object entry gives null, and the next read throws a NullPointerException
                // that reaches doInBackground's catch.
                JSONObject jsonchildnode = jsondata.optJSONObject(i);
                DataDateModel dataDateModel = new DataDateModel();
                dataDateModel.id = jsonchildnode.optInt("id");
                dataDateModel.date = jsonchildnode.optString("date");
                dataDateModel.sightedFrom = jsonchildnode.optString("sightedFrom");
                dataDateModel.region = jsonchildnode.optString("region");
                dataDateModel.species = jsonchildnode.optString("species");
                dataDateModel.noOfWhalesSighted = jsonchildnode.optInt("noOfWhalesSighted");
                dataDateModel.calves = jsonchildnode.optBoolean("calves");
                dataDateModel.direction = jsonchildnode.optString("direction");
                dataDateModel.lat = jsonchildnode.optDouble("lat");
                dataDateModel.lon = jsonchildnode.optDouble("lon");
                dataDateModel.enabled = jsonchildnode.optBoolean("enabled");

                // Read with getJSONArray, so a sighting lacking behaviours ends the loop through
                // the catch below, keeping the sightings before it.
                JSONArray behaviours = jsonchildnode.getJSONArray("behaviours");

                dataBehaviourList = new ArrayList<>();
                for (int j = 0; j < behaviours.length(); j++) {
                    JSONObject jsonchildbehaviours = behaviours.optJSONObject(j);

                    DataBehaviourDate dataBehaviourDate = new DataBehaviourDate();
                    dataBehaviourDate.name = jsonchildbehaviours.optString("name");
                    dataBehaviourList.add(dataBehaviourDate);
                }
                dataDateModel.dataBehaviourDateList = dataBehaviourList;
                sightingdataDateModelList.add(dataDateModel);

                // This static list decides in onPostExecute whether the empty view is hidden or
                // shown.
                AppConstant.sightingdataDateModellistSpeciesLastMonth.add(dataDateModel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
