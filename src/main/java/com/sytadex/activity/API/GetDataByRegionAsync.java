/*
 * Loads sightings for the last numDates and shows them on MapActivity, carrying the lat, lon and
 * zoom it was created with. onPreExecute clears the shared AppConstant.dataDateModellist and shows
 * the list loader. The background GET parses each sighting into a DataDateModel and appends it to
 * both this task's list and the shared list. On success, onPostExecute hands the local list and
 * the three strings to notifyWhalesDownloadSuccess, then refreshes the list fragment. The loader
 * is hidden whatever the outcome.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.MapActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataByRegionAsync extends AsyncTask<String, Void, Integer> {

    int responseCode = 0;
    List<DataBehaviourDate> dataBehaviourList;
    MapActivity activity;
    int numDates;
    /**
     * lat, lon and zoom are not sent in the request; they are only passed back unchanged to the
     * activity on success.
     */
    String lat;
    String lon;
    String zoom;
    List<DataDateModel> dataDateModelList = new ArrayList<>();

    public GetDataByRegionAsync(MapActivity activity, int numDates, String lat, String lon, String zoom) {
        this.activity = activity;
        this.numDates = numDates;
        this.lon=lon;
        this.zoom=zoom;
        this.lat=lat;
    }

    @Override
    protected void onPreExecute() {
        // Clearing on the UI thread before the background work starts keeps one run's results from
        // piling onto the previous run's.
        AppConstant.dataDateModellist.clear();
        this.activity.listviewfragment.ShowLoader();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result = 0;
        try {
                // Only numDates reaches the URL; for example, 30 gives the path ending
                // getByRegion/30.
                URL url = new URL("https://sightings.example/api/sighting/getByRegion/"+numDates);
                Log.d("map url ", "" + url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The read and connect timeouts are 15 seconds each.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Redirects are not followed, so a 3xx answer gives 0 and no parsing.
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
                    // Set to 1 even if parseResult caught a JSONException partway through.
                    result = 1;

                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Hidden before the result check, so a failed request does not leave the loader spinning.
        this.activity.listviewfragment.HideLoader();
        if (result == 1) {
            // Forwards the strings given to the constructor, unlike the date task, which passes
            // empty strings.
            activity.notifyWhalesDownloadSuccess(dataDateModelList,lat,lon,zoom);
            activity.listviewfragment.UpdateList();

        } else {
            // On failure, neither the map nor the list is refreshed.
            Log.d("false", "false response");
        }
    }

    private void parseResult(String result) {
        DataDateModel model;
        try {
            JSONObject response = new JSONObject(result);
            // A missing "data" array throws, and no sightings are added.
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                model = new DataDateModel();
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
                // A fresh list per sighting, so models do not share behaviour entries.
                dataBehaviourList = new ArrayList<>();

                for (int j = 0; j < behaviourArray.length(); j++) {
                    JSONObject behaviourdatejsonobj = behaviourArray.optJSONObject(j);
                    DataBehaviourDate datebehaviourdate = new DataBehaviourDate();
                    datebehaviourdate.name = behaviourdatejsonobj.optString("name");
                    dataBehaviourList.add(datebehaviourdate);
                }
                model.dataBehaviourDateList = dataBehaviourList;
                dataDateModelList.add(model);
                // The same object is also placed in the shared list that the list fragment is
                // refreshed after.
                AppConstant.dataDateModellist.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
