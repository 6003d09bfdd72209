/*
 * Shows a form for reporting a whale sighting and sends it to a web service. Species and direction
 * come from two spinners backed by fixed arrays. Two text fields take where the whale was spotted
 * from and a note, with a live count against 120 characters. formSubmit checks the fields, shows a
 * loading overlay and starts Task, which reads the widgets and the shared current location, posts
 * them as a URL-encoded form and parses the XML reply with a SAX handler. onPostExecute hides the
 * overlay and shows a success dialog or a failure toast; back, up and closeView each finish the
 * screen after a short delay with a slide animation.
 */
package com.sytadex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.AddNewSightingsHandler;
import com.sytadex.activity.API.AddNewSightingsQuote;
import com.sytadex.activity.Config.AppConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SubmitSightingActivity extends AppCompatActivity implements TextWatcher {

    /**
     * The spinner's selected position indexes this array directly at submit time, so the adapter
     * and the lookups depend on it keeping the same order; the chosen label is sent as the
     * sighting title.
     */
    String[] ITEMS = {"Sperm whales", "Pygmy Sperm whales", "Minke whales", "Brydes whales",
            "Beaked whales", "Humpback whales", "Southern Right whales", "Blue whales"};

    /**
     * The selected entry is sent unchanged as whaleDirection.
     */
    String[] ITEMS2 = {"North", "South"};
    Spinner spinner;
    Spinner spinner2;
    EditText spottedEdit;
    EditText descriptionEdit;
    TextView countText;
    /**
     * Made visible in formSubmit before the request starts, and hidden again only in
     * Task.onPostExecute on both the success and failure paths.
     */
    RelativeLayout loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_sighting);

        ActionBar actionBar = getSupportActionBar();
        loader = (RelativeLayout) findViewById(R.id.loader);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // A null parent is passed because the view is attached as the action bar's custom view
        // further down, not to a layout here.
        View myView = getLayoutInflater().inflate(R.layout.custom_sighting_actionbar, null);

        Typeface tfOpenSansBold = Typeface.createFromAsset(getAssets(), "webfont.ttf");
        TextView text = (TextView) myView.findViewById(R.id.nav_title);
        text.setTypeface(tfOpenSansBold, Typeface.BOLD);

        Button submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setTypeface(tfOpenSansBold);

        actionBar.setCustomView(myView);
        // Passing only DISPLAY_SHOW_CUSTOM sets the whole option mask at once, so the inflated
        // custom view takes the place of the default title area.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ITEMS);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner = (Spinner) findViewById(R.id.species_spinner);
        spinner.setAdapter(adapter);
        // Both handlers are empty; the choice is read by position only when the form is submitted.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ITEMS2);

        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner2 = (Spinner) findViewById(R.id.direction_spinner);
        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        countText = (TextView) findViewById(R.id.note_count);
        spottedEdit = (EditText) findViewById(R.id.spotted_edit);
        descriptionEdit = (EditText) findViewById(R.id.note_edit);
        // The activity is its own TextWatcher, so each edit to the note runs onTextChanged below,
        // which refreshes the counter.
        descriptionEdit.addTextChangedListener(this);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker tracker = application.getDefaultTracker();
        // A screen view is reported to the app-wide analytics tracker each time the activity is
        // created, including after it is recreated.
        tracker.setScreenName("Add Pin Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // A tap on the background hides the soft keyboard, whichever field has focus.
        findViewById(R.id.background_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                View focusedView = getCurrentFocus();
                // Falling back to a new View keeps the call below from dereferencing null when
                // nothing has focus.
                if (focusedView == null) {

                    focusedView = new View(SubmitSightingActivity.this);

                }

                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        });
    }

    /**
     * Takes a View so it can be bound as a click handler from the layout; after 100 ms it closes
     * the screen the same way the up button does.
     */
    public void closeView(View view) {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                finish();
                // Called straight after finish() so this slide pair is used as the exit transition
                // instead of the default animation.
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
            }
        }, 100);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submit_sighting, menu);
        return true;
    }

    /**
     * The checks run in a fixed order and the first that fails shows its toast and stops: an empty
     * spotted field, then an empty note, then a note longer than 120 characters. A 121-character
     * note therefore reaches only the third message. Only the empty string is refused, so a note
     * of spaces passes.
     */
    public void formSubmit(View view) {

        Log.d("SUBMIT", "species: " + ITEMS[spinner.getSelectedItemPosition()]);
        Log.d("SUBMIT", "direction: " + ITEMS2[spinner2.getSelectedItemPosition()]);
        Log.d("SUBMIT", "spotted: " + spottedEdit.getText().toString());
        Log.d("SUBMIT", "note: " + descriptionEdit.getText().toString());

        if (spottedEdit.getText().toString().equals("")) {

            Toast.makeText(this, "Please complete the form.", Toast.LENGTH_SHORT).show();
        } else if (descriptionEdit.getText().toString().equals("")) {

            Toast.makeText(this, "Please complete the form.", Toast.LENGTH_SHORT).show();
        } else if (descriptionEdit.getText().toString().length() > 120) {

            Toast.makeText(this, "Please don't type more than 120 character.", Toast.LENGTH_SHORT).show();

        } else {

            // The overlay is shown before the task starts and stays up until onPostExecute hides
            // it.
            loader.setVisibility(View.VISIBLE);

            // A new Task is created for each submission because an AsyncTask instance can be
            // executed only once.
            Task task = new Task();
            task.execute("https://www.sightings-portal.example/webservices/waw/whalesightings.asmx/" +
                    "SubmitSighting");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow is handled here and consumed by returning true; other items go to the
        // superclass.
        if (id == android.R.id.home) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    finish();
                    overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                }
            }, 100);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The superclass back handling is not called; the delayed finish() is what closes the
        // screen, here after 200 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
            }
        }, 200);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        Log.d("SUBMIT", "onTextChanged : " + charSequence.length());

        // The toast fires only when the length is exactly 121, so typing one character past the
        // limit warns once. A paste that jumps from 119 to 130 characters shows no toast, though
        // the counter then reads "130 / 120" and formSubmit still refuses it.
        if (charSequence.length() == 121) {

            Toast.makeText(this, "Please don't type more than 120 character.", Toast.LENGTH_SHORT).show();
        }

        // Length is counted in chars of the current text, e.g. a 45-character note shows "45 /
        // 120".
        countText.setText(charSequence.length() + " / 120");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    /**
     * Runs the network request off the UI thread, reading the spinner selections and text fields
     * directly when doInBackground starts, so the values sent are those at that moment.
     */
    private class Task extends AsyncTask<String, Void, String> {

        /**
         * Stays null unless a reply is received and parsed; onPostExecute treats null as failure.
         */
        String result = null;

        protected String doInBackground(String... urls) {

            Log.d("SUBMIT", "species: " + ITEMS[spinner.getSelectedItemPosition()]);
            Log.d("SUBMIT", "direction: " + ITEMS2[spinner2.getSelectedItemPosition()]);
            Log.d("SUBMIT", "spotted: " + spottedEdit.getText().toString());
            Log.d("SUBMIT", "note: " + descriptionEdit.getText().toString());

            // The month abbreviation is English whatever the device's locale.
            // Day is two digits, year four, and the clock is 24-hour.
            SimpleDateFormat aDf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
            String currentDate = aDf.format(new Date());

            // With no location yet, the GPS toast is shown and null is returned, so onPostExecute
            // also shows its failure toast and hides the overlay.
            if (AppConstant.currentLocation == null) {

                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SubmitSightingActivity.this, "GPS is not ready.",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            try {

                // This envelope is only written to the log; the body actually posted is the form
                // built from nameValuePairs below.
                String soap = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><SubmitSighting xmlns='www.sightings-portal.example/'><title>"
                        + ITEMS[spinner.getSelectedItemPosition()] + "</title><latitude>" +
                        AppConstant.currentLocation.getLatitude() + "</latitude><longitude>" +
                        AppConstant.currentLocation.getLongitude() + "</longitude><spottedFrom>" +
                        spottedEdit.getText().toString() + "</spottedFrom><description>" +
                        descriptionEdit.getText().toString() + "</description><whaleDirection>" +
                        ITEMS2[spinner2.getSelectedItemPosition()] + "</whaleDirection><time>" +
                        currentDate + "</time></SubmitSighting></soap:Body></soap:Envelope>";

                Log.d("SUBMIT", "body : " + soap);

                HttpPost httppost = new HttpPost(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                // Seven pairs are added, within the initial capacity of eight.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);

                nameValuePairs.add(new BasicNameValuePair("title", ITEMS[spinner.getSelectedItemPosition()]));
                nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(
                        AppConstant.currentLocation.getLatitude() + "")));
                nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(
                        AppConstant.currentLocation.getLongitude())));
                nameValuePairs.add(new BasicNameValuePair("spottedFrom", spottedEdit.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("description", descriptionEdit.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("whaleDirection", ITEMS2[spinner2.getSelectedItemPosition()]));
                nameValuePairs.add(new BasicNameValuePair("time", currentDate));

                // The pairs become an application/x-www-form-urlencoded body, so spaces and
                // symbols in the free-text fields are escaped.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                // With no entity, result stays null and the submission counts as failed.
                if (entity != null) {
                    InputStream input = entity.getContent();
                    // convert response to string
                    String responseString = convertStreamToString(input);

                    Log.i("AddNewSighting", "Task doInBackground() response=>" + responseString);

                    // convertStreamToString has already closed this stream in its finally block.
                    input.close();

                    AddNewSightingsHandler xmlHandler = new AddNewSightingsHandler();
                    Xml.parse(responseString, xmlHandler);

                    // The title of the first parsed quote becomes the result; an empty list throws
                    // here, the catch below logs it and result stays null.
                    AddNewSightingsQuote addNewSightingQuote = xmlHandler.getQuotes().get(0);
                    result = addNewSightingQuote.getTitle();
                    Log.i("AddNewSighting", "Task doInBackground() result=>" + result);

                    // The broadcast goes out whenever a reply has been parsed, before
                    // onPostExecute decides whether it counts as success.
                    Intent intent = new Intent();
                    intent.setAction("com.whales.unloading");
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                // Any failure in building, sending or parsing ends here, and whatever result
                // holds, usually null, is returned.
                Log.e("Task", "doInBackground() Exception=>" + e);
            }
            return result;
        }

        /**
         * Runs on the UI thread. Success needs a non-null result containing "true", e.g. a title
         * of "true" passes while "false" or null goes to the failure toast.
         */
        protected void onPostExecute(String result) {

            if (result != null && result.contains("true")) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches wait 100 ms before hiding the overlay and showing the
                        // outcome.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loader.setVisibility(View.GONE);
                                new AlertDialogWrapper.Builder(SubmitSightingActivity.this)
                                        .setTitle("Sighting Submitted!")
                                        .setMessage("Your sighting has been submitted " +
                                                "successfully and will be added to the sighting map" +
                                                " shortly.")
                                        .setNegativeButton("Thanks", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.dismiss();

                                                // Dismissing the dialog also closes the form, with
                                                // the same slide transition as the other exits.
                                                finish();
                                                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                                            }
                                        }).show();
                            }
                        }, 100);
                    }
                });

            } else {

                // Reached for a missing location, a network or parsing error, an empty reply, or a
                // title without "true".
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loader.setVisibility(View.GONE);
                        Toast.makeText(SubmitSightingActivity.this, "Sorry. " +
                                "It is " +
                                "failed.", Toast.LENGTH_LONG).show();
                    }
                }, 100);
            }
        }
    }

    /**
     * Reads the stream line by line with the platform default charset and ends each line with
     * "\n", so a reply "a\r\nb" becomes "a\nb\n". On a read error the text gathered so far is
     * returned, and the finally block closes the input in every case.
     */
    private static String convertStreamToString(InputStream input) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        String line = "";
        StringBuilder stringBuilder = new StringBuilder();

        try {
            try {
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    reader.close();
                } catch (IOException closeException) {

                }
            }

        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }
}
