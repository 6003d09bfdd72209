/*
 * Sends one sighting to two services in turn from a background thread, using only values set in
 * the constructor; the execute parameters are not read. The first request posts the fields as a
 * UTF-8 URL-encoded form body; on HTTP 200 it reads the JSON reply, keeps its "message" and sets
 * the result flag to 1. The second request then runs whatever the first outcome, carrying the
 * fields in the query string and ignoring the reply. onPostExecute passes the message to the
 * owning activity's success or error method according to the flag.
 */
package com.sytadex.activity;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSightingLocation extends AsyncTask<String, Void, Integer> {
    // Response Code
    int responseCode = 0;
    NewSubmitSightingActivity activity;
    String region;
    double lat, lon;
    String deviceUuid, device_token;
    boolean calves;
    String direction, numberOfWhales, location, behaviours, date, species, locationId;
    int speciesId;
    /**
     * Holds the "message" from a parsed 200 reply; otherwise it stays null and is passed as is to
     * the error popup.
     */
    String goodmessage;

    public SubmitSightingLocation(NewSubmitSightingActivity context, double lat, double lon,
                                  String deviceUuid, String device_token, boolean calves, String direction,
                                  String numberOfWhales, String location, String region, String behaviours,
                                  String date, int speciesId, String species, String locationId) {
        this.activity = context;
        this.region = region;
        this.lat = lat;
        this.lon = lon;
        this.deviceUuid = deviceUuid;
        this.device_token = device_token;
        this.calves = calves;
        this.direction = direction;
        this.numberOfWhales = numberOfWhales;
        this.location = location;
        this.behaviours = behaviours;
        this.date = date;
        this.speciesId = speciesId;
        this.species = species;
        this.locationId = locationId;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... params) {

        // 0 means the first submission failed, 1 that it returned HTTP 200; the second request
        // never changes it.
        int flag = 0;
        HttpURLConnection conn = null;
        OutputStream os = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            URL aUrl = new URL("https://api.backend-host.example/api/sighting/save");
            Log.d("savesighting url ", "" + aUrl);

            conn = (HttpURLConnection) aUrl.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply ends as a non-200 code and the flag stays
            // 0.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            formParams.add(new BasicNameValuePair("sightedFrom", location));
            formParams.add(new BasicNameValuePair("regionName", region));
            formParams.add(new BasicNameValuePair("speciesId", "" + speciesId));
            formParams.add(new BasicNameValuePair("deviceToken", device_token));
            formParams.add(new BasicNameValuePair("udid", deviceUuid));
            formParams.add(new BasicNameValuePair("date", date));
            formParams.add(new BasicNameValuePair("behaviours", behaviours));
            formParams.add(new BasicNameValuePair("noOfWhalesSighted", numberOfWhales));
            formParams.add(new BasicNameValuePair("calves", "" + calves));
            formParams.add(new BasicNameValuePair("direction", direction));
            formParams.add(new BasicNameValuePair("locationId", locationId));
            formParams.add(new BasicNameValuePair("lat", lat + ""));
            formParams.add(new BasicNameValuePair("lon", lon + ""));

            // Write parameters to the request body
            os = conn.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The body is written and the stream closed before the status is read, since reading
            // it sends the request.
            writer.write(getQuery(formParams));
            writer.flush();
            writer.close();
            os.close();
            // Reading the status completes the request, so the connect() call that follows finds
            // the connection already open.
            responseCode = conn.getResponseCode();
            conn.connect();
            Log.d("RESPONSE", "responsecode " + responseCode);
            // Only exactly 200 counts; a 201 or 204 leaves the flag at 0 and the reply unread.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                Log.d("LOG", "Map response : " + sb);
                // Parsing happens before the flag is set, but JSON errors are caught inside
                // parseResult, so a 200 reply that isn't JSON still gives flag 1 with a null
                // message.
                parseResult(sb.toString());
                flag = 1;
                reader.close();
                conn.disconnect();

            }

        } catch (Exception e) {
            // Any exception here leaves the flag at 0; the reader and writer are closed if they
            // were opened, and execution goes on to the second request.
            e.printStackTrace();

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {

                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {

                }
            }
        }
        //submit to another link.
        try {
            // The query string is built by hand: only spaces become %20, plus apostrophes in the
            // species, while date and coordinates go in raw. For example "Southern Right whales"
            // becomes "Southern%20Right%20whales". The region is sent as the description
            // parameter, and a null region, species or location throws here and is caught below.
            URL aUrl = new URL(
                    "https://www.sightings-portal.example/webservices/waw/whalesightings.asmx/" +
                            "SubmitSighting?description=" + region.replace(" ", "%20") + "&title=" +
                            species.replace(" ", "%20").replace("'", "%27") + "&time="
                            + date + "&spottedFrom=" + location.replace(" ", "%20") +
                            "&whaleDirection=" + toCamelCase(direction) + "&latitude="
                            + lat + "&longitude=" + lon);

            HttpURLConnection connection = (HttpURLConnection) aUrl.openConnection();

            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection
                    .setRequestProperty("X-Requested-With", "XMLHttpRequest");
            // The status is read only to make the request go out; it is not checked and has no
            // effect on the result.
            connection.getResponseCode();
            connection.connect();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Joins URL-encoded name=value pairs with "&", so [("a","x y"),("b","1")] gives "a=x+y&b=1". A
     * null value makes URLEncoder throw, which doInBackground catches, leaving the flag at 0.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    @Override
    protected void onPostExecute(Integer result) {

        // doInBackground returns only 0 or 1, so one of the two activity callbacks always runs on
        // the UI thread.
        if (result == 1) {
            activity.addSuccessSubmission(goodmessage);
        } else if (result == 0) {
            activity.addErrorPopUp(goodmessage);
        }
    }

    // Parse Data To Json Object
    private void parseResult(String result) {
        // A reply without "message" gives an empty string through optString, while text that is
        // not JSON leaves goodmessage unchanged.
        try {

            JSONObject resObject = new JSONObject(result);

            goodmessage = resObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Capitalises the first letter of each space-separated word and lowercases the rest, keeping
     * the spaces, so "north east" and "NORTH EAST" both give "North East". Null returns null.
     */
    public static String toCamelCase(String text) {

        if (text == null) return null;

        StringBuilder converted = new StringBuilder(text.length());
        String[] words = text.split(" ");

        for (String w : words) {
            if (!w.isEmpty()) {
                converted.append(w.substring(0, 1).toUpperCase(Locale.getDefault()));
                converted.append(w.substring(1).toLowerCase(Locale.getDefault()));
            }
            // A space is added after each word until the output reaches the input length, so no
            // trailing space appears and runs of spaces are kept: "a  b" splits into "a", "" and
            // "b" and comes back as "A  B".
            if (converted.length() != text.length()) {
                converted.append(" ");
            }
        }
        return converted.toString();
    }
}
