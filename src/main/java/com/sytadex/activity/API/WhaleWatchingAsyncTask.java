/*
 * Runs two keyword searches against a tourism product search service, one for whale watching and
 * one for dolphin watching, and gathers the products that carry a location into one list of
 * WhaleDolphinWatchingInfo. doInBackground performs each request and then its parse in turn,
 * appending to the shared whaleWatchingInfoList, so whale results come before dolphin results. Its
 * return value is null; onPostExecute ignores that argument and passes the field list, tagged
 * MAP_TYPE.TOURS, to the DownloadedInterface given as the first execute argument. A failed request
 * leaves its text empty, so that search adds nothing.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Interface.DownloadedInterface;
import com.sytadex.activity.Model.WhaleDolphinWatchingInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhaleWatchingAsyncTask extends AsyncTask<DownloadedInterface, Void, ArrayList<WhaleDolphinWatchingInfo>> {
    static final String TAG = "WhaleWatchingAsyncTask";
    private DownloadedInterface delegate;
    /**
     * Both searches append here in doInBackground, and onPostExecute delivers it whole; nothing
     * else carries the results.
     */
    private ArrayList<WhaleDolphinWatchingInfo> whaleWatchingInfoList = new ArrayList<WhaleDolphinWatchingInfo>();
    private boolean is_WhaleOrDolphin_InfoList_Received = false;
    public WhaleWatchingAsyncTask() {

    }

    @Override
    protected ArrayList<WhaleDolphinWatchingInfo> doInBackground(DownloadedInterface... params) {

        Log.d("WhaleWatchingAsyncTask", "doInBackground...");

        // execute must be called with at least one DownloadedInterface; it is stored here and used
        // only in onPostExecute, after both searches finish.
        this.delegate = params[0];

        StringBuilder builder = new StringBuilder();

        try {
            URL url = new URL("https://atlas.atdw.com.au/productsearchservice.svc/products?key=YOUR_ATDW_API_KEY&cats=TOUR&term=whale%20watching&st=NSW&dsc=false&size=100&out=json");
            URLConnection urlConnection = url.openConnection();

            HttpURLConnection httpURLConnection = null;

            if (urlConnection != null) {

                httpURLConnection = (HttpURLConnection) urlConnection;

                // Only the connect timeout is set; no read timeout is set, and caching is turned
                // off.
                httpURLConnection.setConnectTimeout(10000);// 10 sec.
                httpURLConnection.setUseCaches(false);


                int responseCode = httpURLConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The body is decoded as UTF-16LE rather than the platform default, and each
                    // line is kept with a trailing newline.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-16LE"));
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

        // If the request threw or returned a non-200 code, builder is empty, new JSONObject("")
        // throws, and the catch below skips the whole whale search.
        JSONObject whaleJSONobj = null;
        try {
            whaleJSONobj = new JSONObject(builder.toString());

            JSONArray products = whaleJSONobj.getJSONArray("products");

            // The whole loop sits inside one try. A product missing productName, boundary,
            // productId, productDescription or productImage, or whose boundary is not two numbers,
            // throws, and every later product in this search is skipped.
            for (int i = 0; i < products.length(); i++) {
                JSONObject whaleJSONobjChild = products.getJSONObject(i);
                Log.d("product name", whaleJSONobjChild.getString("productName"));


                String response = whaleJSONobjChild.getString("boundary");
                // Example: "MULTIPOINT(151.2 -33.8,151.3 -33.9)" loses its 11-character prefix, is
                // cut at ")" to "151.2 -33.8,151.3 -33.9" and split on commas; the first point
                // then splits on the space into longitude 151.2 and latitude -33.8.
                if (response.indexOf("MULTIPOINT") != -1) {
                    Log.d("MULTIPOINT", response);
                    // skip the "MULTIPOINT(" prefix
                    String original = response.substring(11);
                    Log.d("extra", original);
                    final int NAME_START = 0;
                    int NAME_END = original.indexOf(")");
                    String core = original.substring(NAME_START, NAME_END);
                    Log.d("core", core);
                    String[] geoList = core.split(",");
                    // Runs only for j = 0, so only the first point of a multipoint boundary is
                    // kept and each product gives at most one entry.
                    for (int j = 0; j < 1; j++) {
                        Log.d("geoList[j]", geoList[j]);
                        String name = geoList[j];
                        String[] geos = name.split(" ");
                        Log.d("geo0", geos[0]);
                        Log.d("geo1", geos[1]);

                        WhaleDolphinWatchingInfo mWhaleWatchingInfo = new WhaleDolphinWatchingInfo();
                        mWhaleWatchingInfo.setProductId(whaleJSONobjChild.getString("productId"));
                        mWhaleWatchingInfo.setProductName(whaleJSONobjChild.getString("productName"));
                        mWhaleWatchingInfo.setProductDescription(whaleJSONobjChild.getString("productDescription"));
                        // Points inside MULTIPOINT are "lon lat", so index 1 is the latitude and
                        // index 0 the longitude.
                        mWhaleWatchingInfo.setLatitude(Double.parseDouble(geos[1]));
                        mWhaleWatchingInfo.setLongitude(Double.parseDouble(geos[0]));
                        mWhaleWatchingInfo.setImageUrl(whaleJSONobjChild.getString("productImage"));
                        whaleWatchingInfoList.add(mWhaleWatchingInfo);

                    }
                } else if (response.indexOf("null") != -1) {
                    continue;
                } else {

                    // Example: "-33.8,151.2" gives latitude -33.8 and longitude 151.2.
                    String name = response;
                    // Plain boundaries are "lat,lon", the reverse of the point order.
                    String[] geos = name.split(",");

                    WhaleDolphinWatchingInfo mWhaleWatchingInfo = new WhaleDolphinWatchingInfo();
                    mWhaleWatchingInfo.setProductId(whaleJSONobjChild.getString("productId"));
                    mWhaleWatchingInfo.setProductName(whaleJSONobjChild.getString("productName"));
                    mWhaleWatchingInfo.setProductDescription(whaleJSONobjChild.getString("productDescription"));
                    mWhaleWatchingInfo.setLatitude(Double.parseDouble(geos[0]));
                    mWhaleWatchingInfo.setLongitude(Double.parseDouble(geos[1]));
                    mWhaleWatchingInfo.setImageUrl(whaleJSONobjChild.getString("productImage"));
                    whaleWatchingInfoList.add(mWhaleWatchingInfo);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate buffer for the second search, so a failed whale request does not affect this
        // one.
        StringBuilder dolphinBuilder = new StringBuilder();

        try {
            URL url = new URL("https://atlas.atdw.com.au/productsearchservice.svc/products?key=YOUR_ATDW_API_KEY&cats=TOUR&term=dolphin%20watching&st=NSW&dsc=false&size=100&out=json");
            URLConnection urlConnection = url.openConnection();

            HttpURLConnection httpURLConnection = null;

            if (urlConnection != null) {

                httpURLConnection = (HttpURLConnection) urlConnection;

                httpURLConnection.setConnectTimeout(10000);// 10 sec.
                httpURLConnection.setUseCaches(false);


                int responseCode = httpURLConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-16LE"));
                    String response;
                    while ((response = bufferedReader.readLine()) != null) {
                        dolphinBuilder.append(response + "\n");
                    }
                    bufferedReader.close();

                }
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
        }

        Log.d("MAC", ""+dolphinBuilder.toString());

        try {
            // Reuses whaleJSONobj and appends to the same list. A failure here ends only the
            // dolphin parse, and whale entries already added stay in the list.
            whaleJSONobj = new JSONObject(dolphinBuilder.toString());

            JSONArray products = whaleJSONobj.getJSONArray("products");

            // Each product is handled as in the whale loop above. A missing field or a bad
            // boundary throws, and the dolphin products after it are dropped.
            for (int i = 0; i < products.length(); i++) {
                JSONObject whaleJSONobjChild = products.getJSONObject(i);
                Log.d("product name", whaleJSONobjChild.getString("productName"));


                String response = whaleJSONobjChild.getString("boundary");
                if (response.indexOf("MULTIPOINT") != -1) {
                    Log.d("MULTIPOINT", response);
                    // skip the "MULTIPOINT(" prefix
                    String original = response.substring(11);
                    Log.d("extra", original);
                    final int NAME_START = 0;
                    int NAME_END = original.indexOf(")");
                    String core = original.substring(NAME_START, NAME_END);
                    Log.d("core", core);
                    String[] geoList = core.split(",");
                    for (int j = 0; j < 1; j++) {
                        Log.d("geoList[j]", geoList[j]);
                        String name = geoList[j];
                        String[] geos = name.split(" ");
                        Log.d("geo0", geos[0]);
                        Log.d("geo1", geos[1]);

                        WhaleDolphinWatchingInfo mWhaleWatchingInfo = new WhaleDolphinWatchingInfo();
                        mWhaleWatchingInfo.setProductId(whaleJSONobjChild.getString("productId"));
                        mWhaleWatchingInfo.setProductName(whaleJSONobjChild.getString("productName"));
                        mWhaleWatchingInfo.setProductDescription(whaleJSONobjChild.getString("productDescription"));
                        mWhaleWatchingInfo.setLatitude(Double.parseDouble(geos[1]));
                        mWhaleWatchingInfo.setLongitude(Double.parseDouble(geos[0]));
                        mWhaleWatchingInfo.setImageUrl(whaleJSONobjChild.getString("productImage"));
                        whaleWatchingInfoList.add(mWhaleWatchingInfo);

                    }
                } else if (response.indexOf("null") != -1) {
                    continue;
                } else {

                    String name = response;
                    // Split into lat then lon, as in the whale search.
                    String[] geos = name.split(",");

                    WhaleDolphinWatchingInfo mWhaleWatchingInfo = new WhaleDolphinWatchingInfo();
                    mWhaleWatchingInfo.setProductId(whaleJSONobjChild.getString("productId"));
                    mWhaleWatchingInfo.setProductName(whaleJSONobjChild.getString("productName"));
                    mWhaleWatchingInfo.setProductDescription(whaleJSONobjChild.getString("productDescription"));
                    mWhaleWatchingInfo.setLatitude(Double.parseDouble(geos[0]));
                    mWhaleWatchingInfo.setLongitude(Double.parseDouble(geos[1]));
                    mWhaleWatchingInfo.setImageUrl(whaleJSONobjChild.getString("productImage"));
                    whaleWatchingInfoList.add(mWhaleWatchingInfo);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null; the results reach the delegate through whaleWatchingInfoList instead.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<WhaleDolphinWatchingInfo> result) {
        Log.d("MAC", "onPostExecute");

        is_WhaleOrDolphin_InfoList_Received = true;

        // Runs on the UI thread after both searches, even when both failed, in which case the list
        // is empty.
        delegate.notifyDownloadSuccess(whaleWatchingInfoList, AppConstant.MAP_TYPE.TOURS);
    }
}
