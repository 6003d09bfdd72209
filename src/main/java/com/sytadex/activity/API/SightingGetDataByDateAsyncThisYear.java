/*
 * Downloads the sightings for the last numDates days and hands them to a ThisYearFragment,
 * following the same steps as the last-month sighting task. onPreExecute clears the static
 * AppConstant.sightingdataDateModellist. doInBackground sends the GET request and parses a 200
 * body into DataDateModel objects. onPostExecute passes the static list to setdata. Here the
 * reader and connection are closed in a finally block on every path, and a faulty location value
 * is dropped for that one sighting instead of ending the parse. Both tasks clear and fill the same
 * static list.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.Fragment.ThisYearFragment;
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

public class SightingGetDataByDateAsyncThisYear extends AsyncTask<String, Void, Integer> {

    /**
     * Receiver of setdata in onPostExecute.
     */
    ThisYearFragment activity;
    /**
     * Appended to the request path, e.g. 365 gives a path ending in getByDates/365.
     */
    int numDates;
    /**
     * Holds the last status read; it stays 0 when the connection fails before a status arrives.
     */
    int responseCode = 0;
    /**
     * Per-task list, filled in parseResult together with the static list.
     */
    List<DataDateModel> sightingdataDateModelList = new ArrayList<>();
    /**
     * Replaced by a new list for each sighting, so models never share a behaviour list.
     */
    List<DataBehaviourDate> dataBehaviourList;
    List<LocationModel> locationLists = new ArrayList<>();

    public SightingGetDataByDateAsyncThisYear(ThisYearFragment activity, int numDates) {
        this.activity = activity;
        this.numDates = numDates;
    }



    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the request, so a failed or non-200 request ends with
        // setdata receiving an empty list.
        AppConstant.sightingdataDateModellist.clear();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int outcome = 0;
        // Declared outside the try so the finally block can close them on every path, including
        // when getResponseCode throws.
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            URL url = new URL("https://sightings-api.example/api/sighting/getByDates/"
                    + numDates);
            Log.d("sidebar sighting url ", "" + url);
            conn = (HttpURLConnection) url
                    .openConnection();

            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // With redirects off, a 3xx status such as 301 is not followed; it misses the 200 case
            // and outcome stays 0.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");

            // Sends the request and blocks for the status; connection errors throw to the catch
            // below.
            responseCode = conn.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);
            // Only status 200 reads and parses the body; every other status returns 0.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:

                    br = new BufferedReader(new InputStreamReader(
                            (conn.getInputStream())));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without their breaks, which JSON parsing tolerates as
                    // whitespace between tokens.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.d("LOG", "Map response : " + sb);
                    parseResult(sb.toString());
                    // Set after parseResult returns even when parsing stopped early, since
                    // parseResult handles its own JSONException.
                    outcome = 1;
                    break;
            }

        } catch (Exception e) {
            // Unchecked exceptions from parsing also end here, leaving outcome 0 but keeping the
            // models already appended.
            e.printStackTrace();
        } finally {
            // Close errors are ignored so they cannot replace the outcome already set.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                // Runs after the reader is closed, freeing the connection whether or not the body
                // was read.
                conn.disconnect();
            }
        }
        return outcome;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // The fragment is given the list even when nothing was parsed, so that setdata hides the
        // loader; with no parks it shows no rows.
        activity.setdata(AppConstant.sightingdataDateModellist);


    }

    private void parseResult(String result) {
        try {


            JSONObject jsonobject = new JSONObject(result);
            // A missing or non-array "data" throws; the catch below then ends parsing with nothing
            // added.
            JSONArray jsondata = jsonobject.getJSONArray("data");

            for (int i = 0; i < jsondata.length(); i++) {

                // A non-object entry gives null here, and the following read throws a
                // NullPointerException that reaches doInBackground's catch.
                JSONObject jsonchildnode = jsondata.optJSONObject(i);
                DataDateModel dataDateModel = new DataDateModel();
                // Missing or mistyped keys take the opt defaults: 0, an empty string, false, and
                // NaN for lat and lon.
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
                // The inner try catches any exception from the location block, so a location that
                // is a string or number leaves location unset for this sighting and parsing
                // continues.
                try {
                    if (jsonchildnode.has("location") && !jsonchildnode.isNull("location")) {
                        JSONObject location = jsonchildnode.getJSONObject("location");
                        LocationModel locationModel = new LocationModel();
                        locationModel.id = location.optInt("id");
                        locationModel.name = location.optString("name");
                        locationModel.nationalPark = location.optString("nationalPark");
                        locationModel.region = location.optString("region");

                        dataDateModel.location = locationModel;
                    }
                } catch (Exception e) {

                }

                //set behaviour
                JSONArray behaviours = jsonchildnode.getJSONArray("behaviours");

                // behaviours is still read with getJSONArray, so a sighting without that array
                // throws to the outer catch, ending the loop with only the earlier sightings kept.
                dataBehaviourList = new ArrayList<>();
                for (int j = 0; j < behaviours.length(); j++) {
                    JSONObject jsonchildbehaviours = behaviours.optJSONObject(j);

                    DataBehaviourDate dataBehaviourDate = new DataBehaviourDate();
                    dataBehaviourDate.name = jsonchildbehaviours.optString("name");
                    dataBehaviourList.add(dataBehaviourDate);
                }
                dataDateModel.dataBehaviourDateList = dataBehaviourList;
                sightingdataDateModelList.add(dataDateModel);
                // The static list is what onPostExecute hands to the fragment, in "data" array
                // order.
                AppConstant.sightingdataDateModellist.add(dataDateModel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
