/*
 * Fetches one vantage point by id over HTTP on a background thread, parses its JSON into a
 * VantageDetailsModel with its image list, and hands the list to WhereToDetailActivity.buildView
 * on the main thread. The execute arguments are ignored; the URL comes from the id given to the
 * constructor. Failures are logged and reported only through the integer result.
 */
package com.sytadex.activity;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VantageDetailsAsync extends AsyncTask<String, Void, Integer> {

    /**
     * responseCode stays 0 if the connection fails before any reply.
     */
    int responseCode = 0, id;
    List<VantageDetailsModel> vantageDataModels = new ArrayList<>();
    List<VantageImageModel> vantageImageModels = new ArrayList<>();

    WhereToDetailActivity activity;

    public VantageDetailsAsync(WhereToDetailActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    protected void onPreExecute() {
    }


    @Override
    protected Integer doInBackground(String... params) {
        Integer result = 0;
        try {
            URL url = new URL("https://api.example/api/vantagePoint/get/"+id);
            Log.d("map url ", ""+url);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            // Redirects are not followed, so a 3xx reply leaves the result at 0.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            responseCode = httpURLConnection.getResponseCode();
            Log.d("LOG","responsecode " + responseCode);

            // Any status other than 200 skips parsing and returns 0.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder responseOutput = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null) responseOutput.append(line);

                Log.d("LOG", "Map response : " + responseOutput);

                parseResult(responseOutput.toString());


                // The result is set to 1 even when parseResult caught a JSON error, so buildView
                // can then receive an empty list.
                result = 1; // Successful
            }
        } catch (Exception e) {
            // Any other exception leaves the result at 0. Examples are a timeout after 15 seconds
            // or a null image entry during parsing.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // This runs on the main thread. A result of 1 passes the list to the activity; anything
        // else only logs.
        if (result == 1) {
            activity.buildView(vantageDataModels);
        } else {
            Log.d("false", "false response");
        }
    }

    /**
     * optInt, optString and optDouble give 0, an empty string and NaN for missing keys, while
     * getString and getJSONArray throw. For example, a reply without youTubeUrl throws before the
     * model is added, so the list stays empty.
     */
    private void parseResult(String result) {

        try {
            JSONObject response = new JSONObject(result);
            JSONObject posts = response.getJSONObject("data");

            VantageDetailsModel vantageDetailsModel = new VantageDetailsModel();
            vantageDetailsModel.id = posts.optInt("id");
            vantageDetailsModel.title = posts.optString("title");
            vantageDetailsModel.header = posts.optString("header");
            vantageDetailsModel.description = posts.optString("description");
            vantageDetailsModel.lat = posts.optDouble("lat");
            vantageDetailsModel.lon = posts.optDouble("lon");
            vantageDetailsModel.findOutMoreUrl = posts.getString("findOutMoreUrl");
            vantageDetailsModel.youTubeUrl = posts.getString("youTubeUrl");
            JSONArray jsonArray = posts.getJSONArray("images");
            for (int i=0; i<jsonArray.length(); i++) {
                VantageImageModel vantageImageModel = new VantageImageModel();
                // optJSONObject returns null for an entry that is not an object. The next line
                // then throws a NullPointerException, which is caught in doInBackground.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                vantageImageModel.id = jsonObject.optInt("id");
                vantageImageModel.name = jsonObject.optString("name");
                vantageImageModel.url = jsonObject.optString("url");
                vantageImageModels.add(vantageImageModel);
            }
            // The model holds the same list object as this task's field, not a copy.
            vantageDetailsModel.vantageImageModelList = vantageImageModels;
            vantageDataModels.add(vantageDetailsModel);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
