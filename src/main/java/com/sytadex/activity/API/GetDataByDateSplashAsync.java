/*
 * Fetches the sightings for the last numDates with a GET and appends each parsed DataDateModel to
 * the shared AppConstant.dataDateModellist. onPreExecute and onPostExecute do nothing. The
 * activity is never called, so the parsed sightings reach the rest of the app only through that
 * shared list. Sightings are parsed only when the reply's "success" field reads "true".
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.DataBehaviourDate;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.SplashActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataByDateSplashAsync extends AsyncTask<String, Void, Integer> {

    int responseCode = 0;
    List<DataBehaviourDate> dataBehaviourList;
    SplashActivity activity;
    int numDates;
    /**
     * Filled alongside the shared list; nothing shown here reads it afterwards.
     */
    List<DataDateModel> dataDateModelList = new ArrayList<>();

    public GetDataByDateSplashAsync(SplashActivity activity, int numDates) {
        this.activity = activity;
        this.numDates = numDates;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result = 0;
        try {

            URL url = new URL("https://sightings.example/api/sighting/getByDates/"+numDates);
            Log.d("map url ", "" + url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The read and connect timeouts are 15 seconds each, so a stalled server ends the task
            // with 0 after at most that long per phase.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Redirects are not followed, so a 3xx answer yields 0.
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
                // Set to 1 even when success was not "true" and nothing was added.
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {

    }

    private void parseResult(String result) {
        DataDateModel model;
        try {
            JSONObject response = new JSONObject(result);
            // A missing "success" key throws and nothing is added; any value other than "true"
            // skips parsing without an error.
            if (response.getString("success").equals("true")) {
                JSONArray jsonArray = response .getJSONArray("data");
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
                    // A new list for each sighting keeps behaviour lists separate between models.
                    dataBehaviourList = new ArrayList<>();

                    for (int j = 0; j < behaviourArray.length(); j++) {
                        JSONObject behaviourdatejsonobj = behaviourArray.optJSONObject(j);
                        DataBehaviourDate datebehaviourdate = new DataBehaviourDate();
                        datebehaviourdate.name = behaviourdatejsonobj.optString("name");
                        dataBehaviourList.add(datebehaviourdate);
                    }
                    model.dataBehaviourDateList = dataBehaviourList;
                    dataDateModelList.add(model);
                    // The same model object is shared by both lists.
                    AppConstant.dataDateModellist.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
