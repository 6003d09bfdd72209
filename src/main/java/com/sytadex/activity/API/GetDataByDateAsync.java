/*
 * Loads the sightings for the last numDates and shows them on MapActivity's map and list.
 * onPreExecute clears the shared AppConstant.dataDateModellist and shows the list loader. The
 * background GET then parses each sighting into a DataDateModel and appends it both to this task's
 * list and to the shared list. onPostExecute hides the loader and, on success, passes the local
 * list to the activity before asking the list fragment to refresh. The clear must come before the
 * background work, or each run would add to the previous results.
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

public class GetDataByDateAsync extends AsyncTask<String, Void, Integer> {

    int responseCode = 0;
    /**
     * Replaced with a fresh list for each sighting, so models never share behaviour lists.
     */
    List<DataBehaviourDate> dataBehaviourList;
    MapActivity activity;
    int numDates;
    List<DataDateModel> dataDateModelList = new ArrayList<>();

    public GetDataByDateAsync(MapActivity activity, int numDates) {
        this.activity = activity;
        this.numDates = numDates;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the shared list starts empty for this
        // run.
        AppConstant.dataDateModellist.clear();
        this.activity.listviewfragment.ShowLoader();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result = 0;
        try {

            // numDates becomes a path segment; for example, 7 gives the path ending getByDates/7.
            URL url = new URL("https://sightings.example/api/sighting/getByDates/"+numDates);
            Log.d("sidebar sighting url ", "" + url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Redirects are not followed, so a 3xx answer gives 0 and nothing is parsed.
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
                // Set to 1 even if parseResult caught a JSONException and added only some
                // sightings or none.
                result = 1;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
       // The list's loader hides whether or not any data arrived; the map and list are refreshed
       // only on success.
       Log.d("Modellist post",""+AppConstant.dataDateModellist.size());
        this.activity.listviewfragment.HideLoader();
        if (result == 1) {
            // Passes empty strings where the region task passes its lat, lon and zoom.
            activity.notifyWhalesDownloadSuccess(dataDateModelList, "", "", "");
            // Called after parseResult has filled the shared static list, and after the map
            // update.
            activity.listviewfragment.UpdateList();
        }
    }

    private void parseResult(String result) {
        DataDateModel model;
        try {
            JSONObject response = new JSONObject(result);
            // A missing "data" array throws here, and nothing is added to either list.
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                model = new DataDateModel();
                // The opt getters give defaults such as 0, an empty string, false or NaN when a
                // key is absent.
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
                dataBehaviourList = new ArrayList<>();

                for (int j = 0; j < behaviourArray.length(); j++) {
                    JSONObject behaviourdatejsonobj = behaviourArray.optJSONObject(j);
                    DataBehaviourDate datebehaviourdate = new DataBehaviourDate();
                    datebehaviourdate.name = behaviourdatejsonobj.optString("name");
                    dataBehaviourList.add(datebehaviourdate);
                }
                model.dataBehaviourDateList = dataBehaviourList;
                dataDateModelList.add(model);
                // The same model object goes into both lists, so a change made through one is
                // visible through the other.
                AppConstant.dataDateModellist.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
