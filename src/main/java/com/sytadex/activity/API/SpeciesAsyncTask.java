/*
 * Fetches the species index, keeps only entries whose type is "WHALES", and appends them as
 * SpeciesModel objects to the list handed in by WhalesSpeciesFragment. doInBackground sends the
 * GET request with 15-second timeouts and, on a 200 response, parses the body. onPostExecute then
 * calls the fragment's DownloadData when the request succeeded. The fragment and this task hold
 * the same list object, so the parsed species end up in the fragment's own list.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;

import com.sytadex.activity.Fragment.WhalesSpeciesFragment;
import com.sytadex.activity.Model.SpeciesModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeciesAsyncTask extends AsyncTask<String, Void, Integer> {

    /**
     * The initial list is replaced by the constructor argument, so models are added to the
     * caller's list.
     */
    ArrayList<SpeciesModel> specieslist = new ArrayList<SpeciesModel>();
    WhalesSpeciesFragment activity;
    /**
     * Raw ArrayList parameter; parseResult adds SpeciesModel objects to it.
     */
    public SpeciesAsyncTask(WhalesSpeciesFragment activity, ArrayList specieslist) {
        this.activity = activity;
        this.specieslist = specieslist;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... urlString) {
        URL url = null;
        int status=0;
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            url = new URL("https://sightings-api.example/api/species/index");
            connection = (HttpURLConnection) url.openConnection();
            // 15000 ms for connecting and for each read; a timeout throws, is caught, and returns
            // 0.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();
            // Any status other than 200 returns 0 without reading, and onPostExecute then does
            // nothing.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                parseResult(sb.toString());
                // Set even when parsing stopped on bad JSON, because parseResult swallows
                // JSONException; the fragment is then called with whatever species were added.
                status = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 0;

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // DownloadData also runs when no whale species were found, e.g. for an index that lists
        // only other types.
        if(result==1){
            activity.DownloadData();
        }
    }

    private void parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Expected shape: "data" is an array of groups, each holding its own listofSpecies
            // array.
            JSONArray data = jsonObject.getJSONArray("data");


            for (int i=0;i<data.length();i++) {
                JSONObject intjsonObject = data.optJSONObject(i);
                JSONArray listofSpecies = intjsonObject.getJSONArray("listofSpecies");

                for (int j=0;j<listofSpecies.length();j++) {
                    // isNull is true for a missing key too, so entries with no type, a null type
                    // or any type other than exactly "WHALES" (case-sensitive) are skipped.
                    if (!listofSpecies.getJSONObject(j).isNull("type") && listofSpecies.getJSONObject(j).getString("type").equals("WHALES")){
                        SpeciesModel sModel = new SpeciesModel();
                        // Null or absent fields become empty strings; getString turns a number
                        // into text, e.g. id 7 gives "7".
                        sModel.setId(listofSpecies.getJSONObject(j).isNull("id")?"":listofSpecies.getJSONObject(j).getString("id"));
                        sModel.setTitle(listofSpecies.getJSONObject(j).isNull("name")?"":listofSpecies.getJSONObject(j).getString("name"));
                        sModel.setInfo(listofSpecies.getJSONObject(j).isNull("header")?"":listofSpecies.getJSONObject(j).getString("header"));
                        JSONArray images = listofSpecies.getJSONObject(j).getJSONArray("images");
                        // setImage is called once per image in array order, with an empty string
                        // for a null url.
                        for (int k = 0; k< images.length(); k++){
                            sModel.setImage(images.getJSONObject(k).isNull("url")?"":images.getJSONObject(k).getString("url"));
                        }
                        // Added only after its images were read; a species without an images array
                        // throws, ending the parse with earlier species kept.
                        specieslist.add(sModel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
