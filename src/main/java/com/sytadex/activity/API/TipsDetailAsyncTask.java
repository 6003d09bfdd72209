/*
 * Fetches one tip's details from the URL passed to execute, adds them to the list supplied by
 * TipsDetailActivity, and then asks the activity to show them through DownloadData. parseResult
 * maps the "data" object onto a single SpeciesDetailModel and stores its "description" as
 * characteristics.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Model.SpeciesDetailModel;
import com.sytadex.activity.TipsDetailActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsDetailAsyncTask extends AsyncTask<String,Void,Integer> {
    TipsDetailActivity activity;
    /**
     * Replaced by the constructor's list, which parseResult fills in place and never clears; if
     * the caller passes a list that already holds entries, the size check in onPostExecute passes
     * even when this run added none.
     */
    ArrayList<SpeciesDetailModel> detaillist = new ArrayList<>();

    public TipsDetailAsyncTask(TipsDetailActivity activity, ArrayList detaillist)
    {
        this.activity = activity;
        this.detaillist = detaillist;
    }
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... urls) {
        Integer result = 0;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            //create a URL object holding our url
            URL url = new URL(urls[0]);

            Log.d("tips detail", url + "");
            //open a URL coonnection
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            // Any status other than 200 skips parsing, and the callback is not made.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                // Result becomes 1 here even when parseResult logged a JSONException and added
                // nothing.
                parseResult(sb.toString());
                result = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Result is 1 after any 200 reply, even if parseResult stopped on a JSONException, so
        // DownloadData also needs the tip to have been added.
        if(result == 1 && detaillist.size() > 0)
        {
            activity.DownloadData();
        }
    }

    private void parseResult(String response) {
        try {
            JSONObject jObi = new JSONObject(response);
            JSONObject dataobj = jObi.getJSONObject("data");
            // An empty "data" object adds nothing, so the size check in onPostExecute skips the
            // callback for a fresh list.
            if (dataobj.length() > 0) {
                SpeciesDetailModel speciesDetailModel = new SpeciesDetailModel();
                speciesDetailModel.setType(dataobj.isNull("type") ? "" : dataobj.getString("type"));
                speciesDetailModel.setTitle(dataobj.isNull("title") ? "" : dataobj.getString("title"));
                speciesDetailModel.setHeader(dataobj.isNull("header") ? "" : dataobj.getString("header"));
                // The tip's "description" is stored in the characteristics field.
                speciesDetailModel.setCharacteristics(dataobj.isNull("description") ? "" : dataobj.getString("description"));
                speciesDetailModel.setFindoutmoreurl(dataobj.isNull("findOutMoreUrl") ? "" : dataobj.getString("findOutMoreUrl"));
                speciesDetailModel.setYouTubeUrl(dataobj.isNull("youTubeUrl") ? "" : dataobj.getString("youTubeUrl"));
                // A missing "images" array throws before the model is added, so a reply without it
                // leaves the list unchanged.
                JSONArray images = dataobj.getJSONArray("images");
                ArrayList<String> listOfImages = new ArrayList<>();
                for (int k = 0; k < images.length(); k++)
                {
                    // A JSON null image reads as the text "null" and is skipped; any other entry
                    // must be an object.
                    if(!images.getString(k).equals("null"))
                    {
                        JSONObject imageobj = images.getJSONObject(k);
                        String url = imageobj.isNull("url") ? "" : imageobj.getString("url");
                        listOfImages.add(url);
                    }
                }
                speciesDetailModel.setImages(listOfImages);
                // At most one model is added per run.
                detaillist.add(speciesDetailModel);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
