/*
 * Fetches one species' detail record from the address passed to execute and adds it as a
 * SpeciesDetailModel to the list owned by SpeciesDetailActivity. doInBackground sends the GET
 * request with 15-second timeouts, reads a 200 body and parses it, closing the reader and
 * connection in a finally block. onPostExecute calls the activity's DownloadData only when that
 * list holds a model.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Model.SpeciesDetailModel;
import com.sytadex.activity.SpeciesDetailActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeciesDetailAsyncTask extends AsyncTask<String, Void, Integer> {

    /**
     * Replaced by the constructor argument, so the model goes into the activity's own list.
     */
    ArrayList<SpeciesDetailModel> detaillist = new ArrayList<SpeciesDetailModel>();
    SpeciesDetailActivity activity;
    public SpeciesDetailAsyncTask(SpeciesDetailActivity activity, ArrayList detaillist) {
        this.activity = activity;
        this.detaillist = detaillist;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... urlString) {
        URL url = null;
        int status=0;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // The first execute argument is the full URL; calling execute with none throws an
            // ArrayIndexOutOfBoundsException that is caught, giving status 0.
            url = new URL(urlString[0]);
            Log.d("species detail url",""+url);
            connection = (HttpURLConnection) url.openConnection();
            // 15000 ms for both the connect and the read; a timeout throws and yields status 0.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();
            // Non-200 statuses skip reading and leave status 0.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                parseResult(sb.toString());
                // Set even when parseResult gave up on bad JSON; the size check in onPostExecute
                // covers that case.
                status = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 0;

        } finally {
            // Runs on every path, so the stream is closed whether reading succeeded or threw;
            // close errors are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // DownloadData runs only after a 200 response was read and gave the species.
        if(result==1 && detaillist.size() > 0){
            // The size check also stops DownloadData when the data object was empty or its images
            // failed to parse, since no model was added then.
            activity.DownloadData();
        }
    }

    private void parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject throws when "data" is missing or is an array, and nothing is added.
            JSONObject data = jsonObject.getJSONObject("data");


            // "data" is one object, so it adds one model (none when it is empty).
            if (data.length() > 0) {
                SpeciesDetailModel detailModel = new SpeciesDetailModel();
                // isNull is also true for an absent key, so missing text fields become empty
                // strings instead of throwing.
                detailModel.setType(data.isNull("type")?"":data.getString("type"));
                detailModel.setTitle(data.isNull("title")?"":data.getString("title"));
                detailModel.setHeader(data.isNull("header")?"":data.getString("header"));
                detailModel.setCharacteristics(data.isNull("characteristics")?"":data.getString("characteristics"));
                detailModel.setSize(data.isNull("size")?"":data.getString("size"));
                detailModel.setFound(data.isNull("found")?"":data.getString("found"));
                detailModel.setDiet(data.isNull("diet")?"":data.getString("diet"));
                detailModel.setDidYouKnow(data.isNull("didYouKnow")?"":data.getString("didYouKnow"));
                detailModel.setYouTubeUrl(data.isNull("youTubeUrl")?"":data.getString("youTubeUrl"));


                // images is required: without it getJSONArray throws and the model is never added.
                JSONArray images = data.getJSONArray("images");

                ArrayList<String> stringArrayL = new ArrayList<String>();

                for (int j = 0; j< images.length(); j++){
                    // getString gives the text "null" for a JSON null entry, so those entries are
                    // skipped; an entry that is neither null nor an object makes getJSONObject
                    // throw and drops the whole model.
                    if (!images.getString(j).equals("null")) {
                        stringArrayL.add(images.getJSONObject(j).isNull("url")?"":images.getJSONObject(j).getString("url"));
                    }
                }
                detailModel.setImages(stringArrayL);

                // Added last, so a model is stored only after every field and image has been read.
                detaillist.add(detailModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
