/*
 * Downloads the sightings for the last numDates days on a background thread and hands them to a
 * LastMonthFragment. onPreExecute empties the static AppConstant.sightingdataDateModellist.
 * doInBackground sends the GET request and, on a 200 response, passes the whole body to
 * parseResult. parseResult turns each entry of the "data" array into a DataDateModel with its
 * behaviours and optional location, and appends it to both the static list and this task's own
 * list. onPostExecute then gives the static list to the fragment's setdata.
 * SightingGetDataByDateAsyncThisYear clears and fills the same static list.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.Fragment.LastMonthFragment;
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

public class SightingGetDataByDateAsyncLastMonth extends AsyncTask<String, Void, Integer> {

    /**
     * Receiver of setdata in onPostExecute, held for the whole life of the task.
     */
    LastMonthFragment activity;
    /**
     * Appended to the request path, e.g. 30 gives a path ending in getByDates/30.
     */
    int numDates;
    /**
     * Status read in doInBackground; it stays 0 if the connection fails before a status arrives.
     */
    int responseCode = 0;
    /**
     * Per-task list, filled in parseResult alongside the static list with the same models.
     */
    List<DataDateModel> sightingdataDateModelList = new ArrayList<>();
    /**
     * Reassigned to a fresh list for every sighting, so each model gets its own behaviour list.
     */
    List<DataBehaviourDate> dataBehaviourList;

    public SightingGetDataByDateAsyncLastMonth(LastMonthFragment activity,int numDates) {
        this.activity = activity;
        this.numDates = numDates;
    }



    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so earlier sightings are gone before new
        // ones are appended; if the request fails, setdata later receives this empty list.
        AppConstant.sightingdataDateModellist.clear();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int outcome = 0;
        try {
            URL url = new URL("https://sightings-api.example/api/sighting/getByDates/"
                    + numDates);
            Log.d("sidebar sighting url ", "" + url);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();

            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Redirects are not followed, so a 3xx status such as 302 falls outside the switch,
            // outcome stays 0 and the list stays empty.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");

            // getResponseCode sends the request and waits for the status line; a network failure
            // throws here and goes to the catch below.
            responseCode = conn.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);
            // Only HTTP_OK (200) is handled; any other status skips reading the body and returns
            // 0.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:

                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            (conn.getInputStream())));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so the lines are joined without them; the
                    // JSON still parses because breaks between tokens are only whitespace.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.d("LOG", "Map response : " + sb);
                    parseResult(sb.toString());
                    // Set once parseResult returns, even if parsing stopped early, because
                    // parseResult catches its own JSONException.
                    outcome = 1;
                    break;
            }

        } catch (Exception e) {
            // Any exception, including an I/O error while reading or an unchecked one from
            // parseResult, lands here and leaves outcome at 0; models appended before it stay in
            // the static list.
            e.printStackTrace();
        }
        return outcome;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // result is ignored here. The fragment is given the list even when nothing was parsed, so
        // that setdata hides the loader; with no parks it shows no rows.
        activity.setdata(AppConstant.sightingdataDateModellist);

    }

    private void parseResult(String result) {
        try {


            JSONObject jsonobject = new JSONObject(result);
            // getJSONArray throws if "data" is missing or not an array; the catch below then ends
            // parsing with no sightings added.
            JSONArray jsondata = jsonobject.getJSONArray("data");

            for (int i = 0; i < jsondata.length(); i++) {

                // optJSONObject gives null for an entry that is not an object; the next read then
                // throws a NullPointerException, which reaches doInBackground's catch.
                JSONObject jsonchildnode = jsondata.optJSONObject(i);
                DataDateModel dataDateModel = new DataDateModel();
                // The opt getters fall back to defaults on a missing or mistyped key: 0 for ints,
                // an empty string for strings, false for booleans and NaN for lat and lon.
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
                //set behaviour
                JSONArray behaviours = jsonchildnode.getJSONArray("behaviours");

                // has plus isNull makes location optional: a missing key or JSON null leaves
                // dataDateModel.location unset, while a non-object value makes getJSONObject throw
                // and ends the parse.
                if (jsonchildnode.has("location") && !jsonchildnode.isNull("location")){
                    JSONObject location = jsonchildnode.getJSONObject("location");
                    LocationModel locationModel = new LocationModel();
                    locationModel.id = location.optInt("id");
                    locationModel.name = location.optString("name");
                    locationModel.nationalPark = location.optString("nationalPark");
                    locationModel.region = location.optString("region");

                    dataDateModel.location = locationModel;
                }

                // behaviours was read with getJSONArray above, so a sighting without that array
                // throws, the catch below stops the loop, and only the sightings before it are
                // kept.
                dataBehaviourList = new ArrayList<>();
                for (int j = 0; j < behaviours.length(); j++) {
                    JSONObject jsonchildbehaviours = behaviours.optJSONObject(j);

                    DataBehaviourDate dataBehaviourDate = new DataBehaviourDate();
                    dataBehaviourDate.name = jsonchildbehaviours.optString("name");
                    dataBehaviourList.add(dataBehaviourDate);
                }
                dataDateModel.dataBehaviourDateList = dataBehaviourList;
                sightingdataDateModelList.add(dataDateModel);
                // The fragment receives the sightings in the order of the "data" array.
                AppConstant.sightingdataDateModellist.add(dataDateModel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
