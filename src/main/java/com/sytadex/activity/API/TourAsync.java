/*
 * Loads one tour by the id passed to the constructor and gives it to WebviewActivity.buildView as
 * a one-element list. doInBackground requests the tour, parseResult turns the "data" object into a
 * VantageDetailsModel with its images, and onPostExecute calls buildView for result 1 and only
 * logs otherwise.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.VantageDetailsModel;
import com.sytadex.activity.VantageImageModel;
import com.sytadex.activity.WebviewActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourAsync extends AsyncTask<String,Void,Integer> {
    WebviewActivity activity;
    /**
     * id becomes the last path segment of the request; responseCode holds the reply's status.
     */
    int responseCode = 0,id;
    List<VantageDetailsModel> vantageDataModels = new ArrayList<>();
    List<VantageImageModel> vantageImageModels = new ArrayList<>();
    public TourAsync(WebviewActivity activity,int id)
    {
        this.activity = activity;
        this.id = id;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... strings) {
        Integer result = 0;
        try {
            //create a URL object holding our url
            URL url = new URL("https://api.sightings.example/api/tour/get/"+id);
            Log.d("map url ", url + "");
            //open a URL coonnection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            responseCode = connection.getResponseCode();
            Log.d("LOG", "responsecode " + responseCode);
            // Any other status skips parsing, and onPostExecute only logs.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                Log.d("LOG", "Map response : " + sb.toString());

                parseResult(sb.toString());
                // Set even when parseResult stopped on a JSONException, so buildView can receive
                // an empty list.
                result = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(result == 1)
        {
            // The list holds the tour only after a full parse and is empty if parseResult hit a
            // JSONException.
            activity.buildView(vantageDataModels);
        }
        else
        {
            Log.d("false","false response");
        }
    }

    private void parseResult(String response) {
        try {
            JSONObject jObi = new JSONObject(response);
            JSONObject jsonobject = jObi.getJSONObject("data");
            VantageDetailsModel vantageDetailsModel = new VantageDetailsModel();
            vantageDetailsModel.id = jsonobject.optInt("id");
            vantageDetailsModel.title = jsonobject.optString("title");
            vantageDetailsModel.header = jsonobject.optString("header");
            vantageDetailsModel.description = jsonobject.optString("description");
            // A missing lat or lon gives NaN.
            vantageDetailsModel.lat = jsonobject.optDouble("lat");
            vantageDetailsModel.lon = jsonobject.optDouble("lon");
            // Unlike the opt reads above, getString throws when findOutMoreUrl or youTubeUrl is
            // missing, and the tour is then not added.
            vantageDetailsModel.findOutMoreUrl = jsonobject.getString("findOutMoreUrl");
            vantageDetailsModel.youTubeUrl = jsonobject.getString("youTubeUrl");
            JSONArray dataArray = jsonobject.getJSONArray("images");
            for (int i = 0; i < dataArray.length(); i++) {
                VantageImageModel vantageImageModel = new VantageImageModel();
                // A non-object entry gives null, and the next line throws a NullPointerException
                // that reaches doInBackground's catch before result is set to 1.
                JSONObject jObix = dataArray.optJSONObject(i);
                vantageImageModel.id = jObix.optInt("id");
                vantageImageModel.name = jObix.optString("name");
                vantageImageModel.url = jObix.optString("url");
                // The image list is a field, and a task instance runs only once, so it holds only
                // this tour's images.
                vantageImageModels.add(vantageImageModel);
            }
            vantageDetailsModel.vantageImageModelList = vantageImageModels;
            vantageDataModels.add(vantageDetailsModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
