/*
 * Downloads app settings on a background thread and gives the species and their icons to
 * NewSubmitSightingActivity. doInBackground reads a 200 reply, parseResult fills two lists in
 * step, and onPostExecute passes both to setUpListSpecies only when the result is 1. The lists
 * line up by index: entry i of iconModelList is the icon of entry i of speciesModelList.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Model.SpeciesSettingIconModel;
import com.sytadex.activity.Model.SpeciesSettingModel;
import com.sytadex.activity.NewSubmitSightingActivity;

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

public class SpeciesSettingAsync extends AsyncTask<String,Void,Integer> {
    NewSubmitSightingActivity activity;
    String URL;
    int responseCode = 0;
    /**
     * Filled by parseResult in the same order as iconModelList and handed to the activity as is.
     */
    List<SpeciesSettingModel> speciesModelList = new ArrayList<>();
    List<SpeciesSettingIconModel> iconModelList = new ArrayList<>();
    public SpeciesSettingAsync(NewSubmitSightingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... strings) {
        // 1 once a 200 body was read and parsed; 0 for any other status or an exception.
        Integer result = 0;
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            //create a URL object holding our url
            URL url = new URL("https://api.sightings.example/api/settings/getData");

            Log.d("map url ", url + "");
            //open a URL coonnection
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 15 seconds; the exception leaves result at
            // 0.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            responseCode = connection.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // Closed here on success; the catch block closes it when reading fails partway.
                reader.close();

                Log.d("LOG", "Map response : " + sb.toString());

                parseResult(sb.toString());
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The reader is non-null only when the exception came after the 200 check.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }


        } finally {
            // Disconnect runs whether the request succeeded or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A failed request calls nothing on the activity. Result 1 is also returned after a
        // JSONException in parseResult, so the lists may hold only the species before the bad
        // entry.
        if(result == 1)
        {
            activity.setUpListSpecies(speciesModelList,iconModelList);
        }
    }

    private void parseResult(String response) {
        try {
            JSONObject jObi = new JSONObject(response);
            // Expects {"data":{"species":[...]}}; a missing "data" or "species" throws, and both
            // lists stay empty.
            JSONObject dataObj = jObi.getJSONObject("data");
            JSONArray jsonArray = dataObj.getJSONArray("species");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObix = jsonArray.optJSONObject(i);
                SpeciesSettingModel speciesModel = new SpeciesSettingModel();
                speciesModel.id = jObix.optInt("id");
                speciesModel.name = jObix.optString("name");
                // getJSONObject throws when a species has no "icon" object, ending the loop before
                // this species is added to either list.
                JSONObject jsonObject = jObix.getJSONObject("icon");
                SpeciesSettingIconModel iconModel = new SpeciesSettingIconModel();
                iconModel.id = jsonObject.optInt("id");
                iconModel.name = jsonObject.optString("name");
                iconModel.url = jsonObject.optString("url");
                iconModel.thumbnailPath = jsonObject.optString("thumbnailPath");
                // The icon is added just before its species, with nothing between that can throw,
                // so both lists have the same length.
                iconModelList.add(iconModel);
                speciesModelList.add(speciesModel);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
