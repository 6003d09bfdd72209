/*
 * Downloads every sighting from the last 365 days on a background thread and feeds them to
 * SpeciesThisYearFragment through the shared static list in AppConstant. onPreExecute empties that
 * list on the UI thread, doInBackground reads the reply and hands it to parseResult, which appends
 * one DataDateModel per entry of "data", and onPostExecute chooses between the list and the empty
 * state. That choice depends only on the shared list's size, never on the returned result. Any
 * other code that writes to that static list between these steps changes what is shown.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.Fragment.SpeciesThisYearFragment;
import com.sytadex.activity.Model.LocationModel;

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

/**
 * Loads the last 365 days of sightings into the shared list
 * AppConstant.sightingdataDateModellistSpeciesThisYear, then shows either the list or the fragment's
 * empty state.
 */
public class SpeciesGetDataByDateAsyncThisYear extends AsyncTask<String, Void, Integer> {
    /**
     * Fragment called back on the UI thread in onPostExecute.
     */
    SpeciesThisYearFragment activity;
    List<DataDateModel> sightingdataDateModelList = new ArrayList<>();
    List<LocationModel> locationLists = new ArrayList<>();
    /**
     * Rebuilt for each sighting in parseResult, so every DataDateModel gets its own list;
     * afterwards the field holds the last sighting's behaviours.
     */
    List<DataBehaviourDate> dataBehaviourList;
    int numDates;
    /**
     * HTTP status of the request, 0 until getResponseCode returns.
     */
    int responseCode = 0;
    public SpeciesGetDataByDateAsyncThisYear(SpeciesThisYearFragment activity, int num)
    {
        this.activity = activity;
        this.numDates = num;
    }
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so entries from an earlier run are removed
        // before parseResult appends new ones; without it they would pile up across runs.
        AppConstant.sightingdataDateModellistSpeciesThisYear.clear();
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Becomes 1 only after a 200 body was read and parsed; onPostExecute does not read it.
        Integer result = 0;
        HttpURLConnection httpURLConnection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL("https://api.sightings.example/api/sighting/getByDates/365");

            Log.d("sidebar sighting url ", url + "");

            //open a URL coonnection
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            // Redirects are not followed, so a 3xx reply counts as a non-200 status.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            responseCode = httpURLConnection.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);
            // Any other status skips reading; the shared list stays empty and the fragment shows
            // its empty state.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                // readLine drops line breaks, so lines are joined with none between them; JSON
                // parsing does not need them.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Log.d("LOG", "Map response : " + sb.toString());
                parseResult(sb.toString());
                result = 1;
            }
        } catch (Exception e) {
            // Network errors and uncaught runtime errors from parsing are only logged; result
            // stays 0.
            e.printStackTrace();
        } finally {
            // Runs on success and after every exception, so the reader and connection are released
            // either way.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A partial parse still counts: sightings added before a JSONException are shown.
        if(AppConstant.sightingdataDateModellistSpeciesThisYear.size() > 0) {
            activity.setemptyGone();

            // Passes the shared list object itself; the next run of this task clears that same
            // list in onPreExecute.
            activity.setdata(AppConstant.sightingdataDateModellistSpeciesThisYear);
        }
        else
        {
            activity.setemptyVisible();
        }

    }

    /**
     * Expects {"data":[{...}]}; each object becomes one DataDateModel, added in array order. A
     * missing "data" array throws at once and nothing is added.
     */
    private void parseResult(String response) {
        try {
            JSONObject jObi = new JSONObject(response);
            JSONArray jsonArray = jObi.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object entry gives null here, and the next line throws a
                // NullPointerException that is caught in doInBackground, ending the loop.
                JSONObject jObix = jsonArray.optJSONObject(i);
                DataDateModel dataDateModel = new DataDateModel();
                // Missing fields take the opt defaults: 0 for ints, an empty string for strings,
                // false for booleans and NaN for lat and lon.
                dataDateModel.id = jObix.optInt("id");
                dataDateModel.date = jObix.optString("date");
                dataDateModel.sightedFrom = jObix.optString("sightedFrom");
                dataDateModel.region = jObix.optString("region");
                dataDateModel.species = jObix.optString("species");
                dataDateModel.noOfWhalesSighted = jObix.optInt("noOfWhalesSighted");
                dataDateModel.calves = jObix.optBoolean("calves");
                dataDateModel.direction = jObix.optString("direction");
                dataDateModel.lat = jObix.optDouble("lat");
                dataDateModel.lon = jObix.optDouble("lon");

                dataDateModel.enabled = jObix.optBoolean("enabled");
                // getJSONArray throws when a sighting has no "behaviours" array, ending the loop;
                // sightings already added stay in the list.
                JSONArray json_array = jObix.getJSONArray("behaviours");
                dataBehaviourList = new ArrayList<>();
                for (int k = 0; k < json_array.length(); k++) {
                    JSONObject dataObj = json_array.optJSONObject(k);
                    DataBehaviourDate dataBehaviourDate = new DataBehaviourDate();
                    dataBehaviourDate.name = dataObj.optString("name");
                    dataBehaviourList.add(dataBehaviourDate);
                }
                dataDateModel.dataBehaviourDateList = dataBehaviourList;
                sightingdataDateModelList.add(dataDateModel);

                // Written on the background thread; onPostExecute reads the list only after
                // doInBackground has returned.
                AppConstant.sightingdataDateModellistSpeciesThisYear.add(dataDateModel);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
