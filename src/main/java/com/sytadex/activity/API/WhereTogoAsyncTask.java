/*
 * Downloads "where to go" entries from a backend endpoint in the background and delivers them to
 * the DownloadedInterface passed as the first execute argument. doInBackground fetches the text;
 * when the JSON reply's "success" value reads as "true" it builds one WheretogoInfo per element of
 * "data" and returns the list. onPostExecute hands that result to notifyWhereDownloadSuccess, and
 * the result is null on any failure.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Interface.DownloadedInterface;
import com.sytadex.activity.Model.WheretogoInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhereTogoAsyncTask extends AsyncTask<DownloadedInterface, Void, List<WheretogoInfo>> {
    /**
     * Recreated on each parse and returned on success; after a parse error it keeps the entries
     * built before the failing element, but null is returned.
     */
    public List<WheretogoInfo> whereResult;
    DownloadedInterface delegate;
    @Override
    protected List<WheretogoInfo> doInBackground(DownloadedInterface... params) {
        // execute must be given at least one DownloadedInterface; it is kept for onPostExecute.
        this.delegate = params[0];
        StringBuilder builder = new StringBuilder();
        try {
            URL url = new URL("https://backend.example/api/getwheretogo");
            URLConnection urlConnection = url.openConnection();

            HttpURLConnection httpURLConnection = null;

            if (urlConnection != null) {

                httpURLConnection = (HttpURLConnection) urlConnection;

                // Only a 10-second connect timeout is set; reads have no limit here, and caching
                // is off.
                httpURLConnection.setConnectTimeout(10000);// 10 sec.
                httpURLConnection.setUseCaches(false);

                int responseCode = httpURLConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String response;
                    while ((response = bufferedReader.readLine()) != null) {
                        builder.append(response + "\n");
                    }
                    bufferedReader.close();

                }
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
        }

        // Any exception in the request is dropped silently; builder then stays empty, new
        // JSONObject("") below throws, and null is returned.
        Log.d("MAP", "return : " + builder.toString());

        try {
            whereResult=new ArrayList<>();

            JSONObject jso = new JSONObject(builder.toString());

            // When "success" is absent or not the text "true", no list is built and null is
            // returned.
            if (jso.has("success") && jso.getString("success").equals("true")) {
                String data = jso.getString("data");
                // "data" is read as text and parsed again as a JSON array.
                JSONArray parsedJson = new JSONArray(data);
                Log.d("mac", "parsedJson "+parsedJson.length());
                for (int i = 0; i < parsedJson.length(); i++) {
                    JSONObject element = parsedJson.getJSONObject(i);

                    WheretogoInfo wi=new WheretogoInfo();
                    // Each field uses a strict getter, so one element missing any field, or
                    // holding one of the wrong type, throws JSONException and the whole call
                    // returns null.
                    wi.setId(element.getInt("id"));
                    wi.setTopSpot(element.getString("topSpot"));
                    wi.setShortTitle(element.getString("shortTitle"));
                    wi.setLongTitle(element.getString("longTitle"));
                    wi.setDescription(element.getString("description"));
                    wi.setLat(element.getDouble("lat"));
                    wi.setLon(element.getDouble("lon"));
                    wi.setMoreInfo(element.getString("moreInfo"));
                    wi.setImageUrl(element.getString("imageUrl"));
                    wi.setEnabled(element.getBoolean("enabled"));
                    whereResult.add(wi);

                }
                return whereResult;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<WheretogoInfo> result) {
        Log.i("BrandLoadingTask", "done");

        // result may be null after any failure, so the delegate receives null rather than an empty
        // list.
        delegate.notifyWhereDownloadSuccess(result);
    }
}
