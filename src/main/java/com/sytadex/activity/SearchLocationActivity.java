/*
 * Picks a sighting location. Typing three or more characters starts a LocationSightingAsync search
 * near the latitude and longitude passed in the intent, and loadList shows the returned
 * LocationModel entries. The save button, using whatever text was typed, or a tap on a result,
 * after a 300 ms delay, writes LOCATION, REGION and LOCATIONID into the "whaleNSW" preferences and
 * finishes. The region string comes from the intent's LOCATION extra and is only shown and stored
 * here, never edited.
 */
package com.sytadex.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytadex.R;
import com.sytadex.activity.API.LocationSightingAsync;
import com.sytadex.activity.Adapter.LocationAdapter;
import com.sytadex.activity.Model.LocationModel;

import java.util.List;

public class SearchLocationActivity extends FragmentActivity {

    TextView saveButton;
    EditText editText;
    ImageView backButton;
    ListView list;
    String locationSelectedName;
    String region = "";
    /**
     * Stays empty until a result row is tapped, so saving typed text with the save button stores
     * an empty location id.
     */
    String locationId= "";
    /**
     * Created on the main thread, so the delayed save in loadList also runs on the main thread.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_location);

        backButton = (ImageView) findViewById(R.id.backButton);
        saveButton = (TextView) findViewById(R.id.savebtn);

        TextView regionresulttext = (TextView) findViewById(R.id.regionresulttext);
        TextView headerText = (TextView) findViewById(R.id.headerText);
        editText = (EditText) findViewById(R.id.editText);
        list = (ListView) findViewById(R.id.list);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "webfont.ttf");
        headerText.setTypeface(typeface);

        // Both coordinates default to 0 when the intent does not carry them, and the search then
        // sends 0.0.
        final double lat = getIntent().getDoubleExtra("LATITUDE", 0);
        final double lon = getIntent().getDoubleExtra("LONGITUDE", 0);

        region = getIntent().getStringExtra("LOCATION");

        regionresulttext.setText(region);
        saveButton.setVisibility(View.VISIBLE);

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Three characters is the threshold; for example, "Syd" starts a search, while
                // "Sy" hides the result list.
                if (input.length() >= 3) {
                    list.setVisibility(View.VISIBLE);
                    // Uri.encode escapes spaces and symbols in the keyword, and each change that
                    // leaves three or more characters starts its own task.
                    LocationSightingAsync locTask = new LocationSightingAsync(SearchLocationActivity.this, "/location/search/?keyword=" + Uri.encode(input) + "&latitude=" + lat + "&longitude=" + lon);
                    locTask.execute();
                } else {
                    list.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = editText.getText().toString();
                // Empty text is ignored, so the screen stays open until something is typed.
                if (str != null && !str.equalsIgnoreCase("")) {
                    SharedPreferences.Editor editor = getSharedPreferences("whaleNSW", Context.MODE_PRIVATE).edit();
                    editor.putString("LOCATION", str);
                    editor.putString("REGION", region);
                    editor.putString("LOCATIONID", locationId);
                    // commit() writes synchronously, so the values are stored before finish()
                    // runs.
                    editor.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Each call installs a new adapter over the given list, replacing the previous results.
     */
    public void loadList(final List<LocationModel> llMap) {

        LocationAdapter adapter = new LocationAdapter(SearchLocationActivity.this, llMap);
        list.setAdapter(adapter);
        final Drawable divider = getResources().getDrawable(R.drawable.divider);
        list.setDivider(divider);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                // Once a row is picked, the save button is hidden, leaving the delayed write below
                // as the only way out apart from the back button.
                saveButton.setVisibility(View.GONE);
                int index = pos;

                locationSelectedName = llMap.get(index).name;
                list.setVisibility(View.GONE);
                // Concatenating with "" turns the model's id into the string stored under
                // LOCATIONID.
                locationId = ""+llMap.get(index).id;

                // The field now holds the picked name, which the delayed runnable reads back and
                // stores under LOCATION.
                editText.setText(locationSelectedName);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Uses the tapped row's window token to close the soft keyboard.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // After 300 ms, the same three keys as the save button are written and the screen
                // finishes.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        String str = editText.getText().toString();
                        if (str != null && !str.equalsIgnoreCase("")) {
                            SharedPreferences.Editor editor = getSharedPreferences("whaleNSW", Context.MODE_PRIVATE).edit();
                            editor.putString("LOCATION", str);
                            editor.putString("REGION", region);
                            editor.putString("LOCATIONID", locationId);
                            editor.commit();
                            finish();
                        }
                    }
                }, 300);
            }
        });

    }
}
