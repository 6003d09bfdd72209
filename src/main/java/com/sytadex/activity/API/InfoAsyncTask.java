/*
 * Performs a GET to the full address in url[0], sending any cookie the WebView cookie store holds
 * for it. On a 200 response it walks the "data" groups and their "listofTipsAndInfo" entries,
 * building TipsInfoModel items with id, name, header and image URLs. The items are appended to the
 * list passed to the constructor, so the fragment reads that same list in DownloadData.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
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

/**
 * Loads tip and info groups from url[0] and keeps entries of groups typed "INFO" in the caller's
 * infolist. On success it calls DownloadData on the fragment.
 */
public class InfoAsyncTask extends AsyncTask<String, Void, Integer> {

    TipsActivity.InfoFragment activity;

    ArrayList<TipsInfoModel> infolist = new ArrayList<>();

    /**
     * infolist keeps the caller's list itself, not a copy, and it is filled from the background
     * thread.
     */
    public InfoAsyncTask(TipsActivity.InfoFragment activity, ArrayList infolist) {
        this.activity = activity;
        this.infolist = infolist;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... url) {
        Integer result = 0;
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            // Reusing the WebView cookie store lets this request carry a session set by pages
            // loaded in a WebView; when no cookie is stored, the header is left out.
            String cookie = CookieManager.getInstance().getCookie(url[0]);

            URL url1 = new URL(url[0]);
            urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");

            if (cookie != null) {
                urlConnection.setRequestProperty("Cookie", cookie);
            }

            int statusCode = urlConnection.getResponseCode();

            if (statusCode == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                parseResult(sb.toString());

                // Reached only after parseResult returns; a JSONException inside it is swallowed
                // and still gives 1, while a NullPointerException escapes to the catch and gives
                // 0.
                result = 1; // Successful
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
            // Runs on the main thread after infolist was filled in the background.
            activity.DownloadData();
        }
    }

    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);

            JSONArray jsonArray = response.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = jsonArray.optJSONObject(i);
                // Required in each group; a missing array throws and stops the parse, and items
                // added earlier are kept.
                JSONArray listofTipsAndInfo = object.getJSONArray("listofTipsAndInfo");

                for (int j = 0; j < listofTipsAndInfo.length(); j++) {

                    // The group's type is checked once per entry; groups that are not "INFO", or
                    // whose type is null or missing, add nothing.
                    if (!object.isNull("type")) {
                        if (object.getString("type").equals("INFO")) {
                            TipsInfoModel item = new TipsInfoModel();
                            item.setId(listofTipsAndInfo.getJSONObject(j).isNull("id") ? "" : listofTipsAndInfo.getJSONObject(j).getString("id"));
                            item.setName(listofTipsAndInfo.getJSONObject(j).isNull("name") ? "" : listofTipsAndInfo.getJSONObject(j).getString("name"));
                            item.setHeader(listofTipsAndInfo.getJSONObject(j).isNull("header") ? "" : listofTipsAndInfo.getJSONObject(j).getString("header"));

                            // get images array
                            JSONArray imgArray = listofTipsAndInfo.getJSONObject(j).getJSONArray("images");

                            ArrayList<String> imgList = new ArrayList<>();
                            for (int k = 0; k < imgArray.length(); k++) {
                                // An element whose string form is "null" is skipped, and any other
                                // element must be an object or getJSONObject throws. An object
                                // without "url" still adds an empty string.
                                if (!imgArray.getString(k).equals("null")) {
                                    imgList.add(imgArray.getJSONObject(k).isNull("url") ? "" : imgArray.getJSONObject(k).getString("url"));
                                }
                            }

                            item.setImages(imgList);

                            // Entries are appended without clearing, so running the task twice on
                            // one list holds every entry twice.
                            infolist.add(item);
                        }
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
