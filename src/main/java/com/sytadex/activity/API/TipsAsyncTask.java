/*
 * Loads tips from the URL passed to execute, sending any cookies a WebView has stored for that
 * URL, and appends them to a list owned by TipsActivity.TipsFragment. parseResult walks each group
 * in "data" and keeps only the items of groups typed TIPS. onPostExecute calls DownloadData after
 * a 200 reply. The caller's list object is filled in place, so the fragment reads the new tips
 * through its own reference.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import com.sytadex.activity.Model.TipsInfoModel;
import com.sytadex.activity.TipsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsAsyncTask extends AsyncTask<String,Void,Integer> {
    TipsActivity.TipsFragment activity;
    /**
     * The initializer is replaced by the constructor's list. That list is never cleared here, so a
     * second run appends to the earlier tips.
     */
    ArrayList<TipsInfoModel> tipslist = new ArrayList<>();

    public TipsAsyncTask(TipsActivity.TipsFragment activity, ArrayList tipslist)
    {
        this.activity = activity;
        this.tipslist = tipslist;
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
            // Cookies a WebView has saved for this address, or null when there are none; urls[0]
            // must be present, or the catch logs the error and result stays 0.
            String cookie = CookieManager.getInstance().getCookie(urls[0]);
            //create a URL object holding our url
            URL url = new URL(urls[0]);

            Log.d("tips url", url + "");
            //open a URL coonnection
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            if(cookie != null)
            {
                connection.setRequestProperty("Cookie",cookie);
            }
            // Any status other than 200 leaves result at 0, and DownloadData is not called.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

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
        // Result 1 only means a 200 body was read; if parsing stopped on a JSONException,
        // DownloadData still runs with the tips gathered so far.
        if(result == 1)
        {
            activity.DownloadData();
        }
    }

    private void parseResult(String response) {
        try {
            JSONObject jObi = new JSONObject(response);
            // Expects {"data":[{"type":...,"listofTipsAndInfo":[...]}]}; a group without
            // "listofTipsAndInfo" throws and ends parsing.
            JSONArray dataArray = jObi.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataobj = dataArray.optJSONObject(i);
                JSONArray listofTipsAndInfoArray = dataobj.getJSONArray("listofTipsAndInfo");
                for (int j = 0; j < listofTipsAndInfoArray.length(); j++) {
                    // The group's type is checked for each item, so a group with a null type or a
                    // type other than TIPS adds none of its items, though the loop still runs over
                    // them.
                    if (!dataobj.isNull("type") && dataobj.getString("type").equals("TIPS"))
                    {
                        TipsInfoModel tipsInfoModel = new TipsInfoModel();

                        // isNull is true for both a missing key and JSON null, and both give an
                        // empty string; getString turns a numeric id into text.
                        tipsInfoModel.setId(listofTipsAndInfoArray.getJSONObject(j).isNull("id") ? "" : listofTipsAndInfoArray.getJSONObject(j).getString("id"));
                        tipsInfoModel.setType(listofTipsAndInfoArray.getJSONObject(j).isNull("type") ? "" : listofTipsAndInfoArray.getJSONObject(j).getString("type"));
                        tipsInfoModel.setName(listofTipsAndInfoArray.getJSONObject(j).isNull("name") ? "" : listofTipsAndInfoArray.getJSONObject(j).getString("name"));
                        tipsInfoModel.setHeader(listofTipsAndInfoArray.getJSONObject(j).isNull("header") ? "" : listofTipsAndInfoArray.getJSONObject(j).getString("header"));

                        // getJSONArray throws when an item has no "images" array, which ends
                        // parsing; tips added earlier stay in the list.
                        JSONArray images = listofTipsAndInfoArray.getJSONObject(j).getJSONArray("images");
                        ArrayList<String> listOfImages = new ArrayList<>();
                        for (int k = 0; k < images.length(); k++)
                        {
                            // A JSON null entry reads as the text "null" and is skipped; any other
                            // entry must be an object, or getJSONObject throws.
                            if(!images.getString(k).equals("null"))
                            {
                                JSONObject imageobj = images.getJSONObject(k);
                                // An image without a url adds an empty string, so the list keeps
                                // one entry for each non-null image.
                                String url = imageobj.isNull("url") ? "" : imageobj.getString("url");
                                listOfImages.add(url);
                            }


                        }
                        tipsInfoModel.setImages(listOfImages);
                        tipslist.add(tipsInfoModel);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
