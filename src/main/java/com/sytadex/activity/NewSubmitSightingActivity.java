/*
 * Runs a whale-sighting submission form. onCreate reads the coordinates from the launching intent,
 * starts a species fetch and a location search for those coordinates, binds the views, and clears
 * the stored LOCATION and REGION entries. No behaviour button, switch, picker or submit listener
 * exists until addSightingView runs, so those controls do nothing before that call.
 * setUpListSpecies fills the species picker from two parallel lists. Selections collect in fields,
 * and the submit handler checks them before starting SubmitSightingLocation. addErrorPopUp and
 * addSuccessSubmission post their dialogs to the main looper, so they can be called from any
 * thread.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sytadex.R;
import com.sytadex.activity.API.SpeciesSettingAsync;
import com.sytadex.activity.API.SubmitSightingAsync;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.SpeciesSettingIconModel;
import com.sytadex.activity.Model.SpeciesSettingModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NewSubmitSightingActivity extends Activity{

    ImageView cruisingbutton;
    ImageView blowingbutton;
    ImageView breachingbutton;
    ImageView spybutton;
    ImageView divingbutton;
    ImageView tailbutton;
    ImageView imageLocation;
    TextView textSpecies;
    TextView behaviour;
    TextView textViewSight;
    NumberPicker numberpicker;
    TextView result;
    Switch position;
    Switch mySwitchCalves;
    Button submitButton;
    ImageView backButton;
    TextView textViewWhale;
    Button hiddenButton;
    TextView headerText;

    /**
     * Read from the intent extras, defaulting to 0 when missing, then used in the location query,
     * the search screen extras and the submission.
     */
    double latitude;
    double longitude;
    EditText edittextwhalenumber;

    /**
     * Holds the value most recently passed to addSightingView; the search-location button forwards
     * it as the LOCATION extra.
     */
    String region;

    final String direction  = "";
    final String whales = "";
    final String sightedFrom = "";
    /**
     * A one-element array lets the anonymous picker listener replace the chosen species name
     * despite the final reference.
     */
    final String [] species = {""};
    /**
     * Also a one-element array so the switch listener can change it; it is read only when the
     * submission is built.
     */
    final boolean [] isCalves = {true};

    /**
     * The direction switch keeps north and south opposite; only north is read at submit time,
     * where it picks NORTH or SOUTH.
     */
    boolean north = true;
    /**
     * Labels of the selected behaviour buttons in the order they were turned on. A toggle adds on
     * select and removes on deselect, so each label appears at most once.
     */
    List<String> behaviorList = new ArrayList<>();
    boolean south = false;

    /**
     * Parallel to whalesListID: picker index i gives the species name here and its id there. Both
     * stay null until setUpListSpecies runs.
     */
    List<String> whalesList;
    List<Integer> whalesListID;
    /**
     * Makes onResume skip its first call, which directly follows onCreate, and refresh the
     * location text only on later resumes.
     */
    boolean first = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_submit_sight);

        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude",0);


        SpeciesSettingAsync speciesSetting = new SpeciesSettingAsync(this);
        speciesSetting.execute();
        // The coordinates are concatenated as Java doubles; for example, latitude -33.8 and
        // longitude 151.2 give "&latitude=-33.8&longitude=151.2", and the keyword is the literal
        // two quote characters.
        SubmitSightingAsync submitSigghtingasync = new SubmitSightingAsync(this, "/location/search/?keyword=''&latitude=" + latitude + "&longitude=" + longitude + "");
        submitSigghtingasync.execute();
        cruisingbutton = (ImageView) findViewById(R.id.cruisingbutton);
        blowingbutton = (ImageView) findViewById(R.id.blowingbutton);
        breachingbutton = (ImageView) findViewById(R.id.breachingbutton);
        spybutton = (ImageView) findViewById(R.id.spybutton);
        divingbutton = (ImageView) findViewById(R.id.divingbutton);
        tailbutton = (ImageView) findViewById(R.id.tailbutton);
        imageLocation = (ImageView) findViewById(R.id.imageLocation);
        textSpecies = (TextView) findViewById(R.id.textSpecies);
        textViewSight = (TextView) findViewById(R.id.textViewSight);
        behaviour = (TextView) findViewById(R.id.behaviour);
        result = (TextView) findViewById(R.id.result);
        position = (Switch) findViewById(R.id.mySwitch);
        backButton = (ImageView) findViewById(R.id.backButton);
        View separator2 = (View) findViewById(R.id.separator2);
        View separator3 = (View) findViewById(R.id.separator3);
        View separator4 = (View) findViewById(R.id.separator4);
        View separator5 = (View) findViewById(R.id.separator5);
        View separator6 = (View) findViewById(R.id.separator6);
        textViewWhale = (TextView) findViewById(R.id.textViewWhale);
        hiddenButton = (Button) findViewById(R.id.hiddenButton);
        mySwitchCalves = (Switch) findViewById(R.id.mySwitchCalves);
        submitButton = (Button) findViewById(R.id.submitButton);
        edittextwhalenumber = (EditText) findViewById(R.id.edittextwhalenumber);
        behaviour = (TextView) findViewById(R.id.behaviour);

        submitButton.setTypeface(Typeface.createFromAsset(getAssets(), "webfont.ttf"));
        submitButton.setEnabled(true);

        numberpicker = (NumberPicker) findViewById(R.id.numberPicker);
        headerText  = (TextView) findViewById(R.id.headerText);

        headerText.setTypeface(Typeface.createFromAsset(getAssets(),"webfont.ttf"));

        // Removing these entries keeps an earlier screen's location out of onResume, which
        // rebuilds the result text from them; commit writes each removal synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("whaleNSW",Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("LOCATION").commit();
        sharedPreferences.edit().remove("REGION").commit();

    }

    /**
     * Installs every listener on the form and keeps loc as the region. speciesId uses a
     * one-element array so the picker listener can write it; 0 means the picker was never moved.
     */
    public void addSightingView(final String loc){
        region = loc;
        final int[] speciesId = {0};

        // Depends on setUpListSpecies having filled both lists. The listener fires only on a
        // change, so the initial index 0 never sets speciesId and the submit handler covers that
        // case.
        numberpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int i = numberpicker.getValue();
                String value  = whalesList.get(i);
                speciesId[0] = whalesListID.get(i);
                textSpecies.setText(value);
                species[0] = value;
            }
        });

        // Each behaviour button uses the same pattern: flip the selected state, then add or remove
        // its label. For example, tapping Diving and then Cruising gives [Diving, Cruising], and
        // tapping Diving again leaves [Cruising].
        cruisingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cruisingbutton.setSelected(!(cruisingbutton.isSelected()));
                if(cruisingbutton.isSelected())
                    behaviorList.add("Cruising");
                else
                    behaviorList.remove("Cruising");
                YoYo.with(Techniques.FlipInX).duration(500).playOn(cruisingbutton);
            }
        });

        blowingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blowingbutton.setSelected(!(blowingbutton.isSelected()));
                if(blowingbutton.isSelected())
                    behaviorList.add("Blowing");
                else
                    behaviorList.remove("Blowing");
                YoYo.with(Techniques.FlipInX).duration(500).playOn(blowingbutton);
            }
        });

        // Leaves the screen without submitting anything.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSubmitSightingActivity.this.finish();
            }
        });

        breachingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                breachingbutton.setSelected(!(breachingbutton.isSelected()));

                if(breachingbutton.isSelected())
                    behaviorList.add("Breaching");
                else
                    behaviorList.remove("Breaching");
                YoYo.with(Techniques.FlipInX).duration(500).playOn(breachingbutton);
            }
        });

        spybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spybutton.setSelected(!(spybutton.isSelected()));
                if(spybutton.isSelected())
                    behaviorList.add("SpyHopping");
                else
                    behaviorList.remove("SpyHopping");

                YoYo.with(Techniques.FlipInX).duration(500).playOn(spybutton);
            }
        });

        divingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                divingbutton.setSelected(!(divingbutton.isSelected()));
                if(divingbutton.isSelected())
                    behaviorList.add("Diving");
                else
                    behaviorList.remove("Diving");

                YoYo.with(Techniques.FlipInX).duration(500).playOn(divingbutton);
            }
        });

        tailbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tailbutton.setSelected(!(tailbutton.isSelected()));
                if(tailbutton.isSelected())
                    behaviorList.add("TailFinSlap");
                else
                    behaviorList.remove("TailFinSlap");

                YoYo.with(Techniques.FlipInX).duration(500).playOn(tailbutton);
            }
        });


        position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means heading south; unchecked, the starting state, means north.
                if (isChecked) {
                    north = false;
                    south = true;
                } else {
                    north = true;
                    south = false;
                }
            }
        });

        // Follows the calves switch. The flag starts as true, as the switch is shown on.
        mySwitchCalves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCalves[0] = true;
                } else {
                    isCalves[0] = false;
                }
            }
        });

        // Opens the location search with the current region and coordinates. On the way back,
        // onResume shows whatever LOCATION and REGION then hold in the whaleNSW preferences.
        hiddenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchLocation = new Intent(NewSubmitSightingActivity.this, SearchLocationActivity.class);
                searchLocation.putExtra("LOCATION", region);
                searchLocation.putExtra("LATITUDE", latitude);
                searchLocation.putExtra("LONGITUDE", longitude);
                startActivity(searchLocation);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add error popup
                if(edittextwhalenumber.getText().toString().equalsIgnoreCase("0") || edittextwhalenumber.getText().toString().equalsIgnoreCase("00") || edittextwhalenumber.getText().toString().equals("")){
                    // The popups show at most one message, the first failing check in the order
                    // whale count, location, behaviour. The check below decides whether the
                    // submission goes ahead.
                    addErrorPopUp("Number of whales need to be more than 1");
                }
                else if(result.getText().toString().equalsIgnoreCase("")){
                    addErrorPopUp("Please select the location of sighting");
                }else if(behaviorList.size() <=0){
                    addErrorPopUp("Please select at least 1 behaviour");
                }

                // This check is what actually stops the submission; the popups above only explain
                // it. An empty number is refused before it is parsed, and Integer.parseInt reads
                // "00" as 0, so both zero spellings are refused here.
                if( edittextwhalenumber.getText().toString().equals("")
                        || Integer.parseInt(edittextwhalenumber.getText().toString()) == 0
                        || Integer.parseInt(edittextwhalenumber.getText().toString()) == 0
                        || behaviorList.size() <= 0
                        || result.getText().toString().equalsIgnoreCase("")){
                    return;
                }

                // Formats the current instant in UTC with a literal Z; 2:05:09 pm UTC becomes
                // "yyyy-MM-ddT14:05:09Z" with the date filled in.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = new Date();
                String UTCDateTime = sdf.format(date);
                Log.d("SUBMIT SIGHT DATE", UTCDateTime);

                SharedPreferences sharedPreferences = getSharedPreferences("whaleNSW",Context.MODE_PRIVATE);
                String demeanor = "";

                String directionSent = "";
                // The direction is derived only from north, so the switch's last state decides the
                // value sent.
                if(north)
                    directionSent = "NORTH";
                else
                    directionSent = "SOUTH";

                // A single behaviour is sent as it is. Two or more are joined with a comma after
                // each one, so [Diving, Cruising] gives "Diving,Cruising,". Spaces are stripped
                // only in that loop.
                if(behaviorList.size() == 1 ){
                    demeanor = behaviorList.get(0);
                }else{
                    for (String s :
                            behaviorList) {
                        demeanor += s.replace(" ","") + ",";
                    }
                }

                // A picker that was never moved leaves 0 here, and that is replaced by 1 before
                // sending.
                if(speciesId[0] == 0)
                    speciesId[0] = 1;

                Log.d("LOCATION ", "LOCATIONID : "+sharedPreferences.getString("LOCATIONID",""));

                // The whale count is sent as the raw field text. The stored LOCATION and the loc
                // passed to addSightingView are both sent. LOCATION and LOCATIONID fall back to
                // empty strings when absent.
                SubmitSightingLocation submitSighting = new SubmitSightingLocation(NewSubmitSightingActivity.this,
                        latitude,
                        longitude,
                        AppConstant.udid,
                        AppConstant.token,
                        isCalves[0],
                        directionSent,
                        edittextwhalenumber.getText().toString(),
                        sharedPreferences.getString("LOCATION", ""),
                        loc,
                        demeanor,
                        UTCDateTime,
                        speciesId[0],
                        textSpecies.getText().toString(),
                        sharedPreferences.getString("LOCATIONID",""));
                submitSighting.execute();
                // Disabled once the task starts, so further taps cannot send a second submission;
                // this handler never enables it again.
                submitButton.setEnabled(false);

                // Log submission event
                AppConstant.logSentRequestEvent(NewSubmitSightingActivity.this, "SightingSubmitted");
            }
        });
    }

    /**
     * Shows msg in a popuplocation dialog. Posting to the main looper lets callers on any thread
     * use it, and any exception while posting is swallowed. The dialog ignores outside touches and
     * closes only through its OK button.
     */
    public void addErrorPopUp(final String msg){
        try{
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.popuplocation, null);
                    YoYo.with(Techniques.RollIn).duration(500).playOn(view);
                    final Dialog dialog = new Dialog(NewSubmitSightingActivity.this);
                    final TextView title = (TextView) view.findViewById(R.id.message);
                    final Button Ok = (Button) view.findViewById(R.id.OkButton);

                    title.setText(msg);

                    Ok.setTypeface(Typeface.createFromAsset(getAssets(), "webfont.ttf"));
                    title.setTypeface(Typeface.createFromAsset(getAssets(), "roboto.ttf"));

                    dialog.setCanceledOnTouchOutside(false);


                    // Looks up the platform title divider by name and hides it only if that view
                    // exists in the dialog.
                    int dividerId = dialog.getContext().getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if(divider != null){
                        divider.setVisibility(View.INVISIBLE);
                    }

                    dialog.setContentView(view);
                    // A transparent window background lets only the inflated layout's own
                    // background show around the content.
                    dialog.getWindow().
                            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    Ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                         }
                    });

                }
            });
        }
        catch (Exception e){

        }
    }

    /**
     * Shows loc as the description in a success dialog that ignores outside touches. Its OK button
     * records destroyFlag and closes this screen.
     */
    public void addSuccessSubmission(String loc){
        try{
            Handler handler = new Handler(Looper.getMainLooper());
            final String msg = loc;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.submit_success_layout, null);
                    YoYo.with(Techniques.RollIn).duration(500).playOn(view);
                    final Dialog dialog = new Dialog(NewSubmitSightingActivity.this);
                    final TextView title = (TextView) view.findViewById(R.id.description);
                    final Button Ok = (Button) view.findViewById(R.id.OkButton);
                    final TextView header = (TextView) view.findViewById(R.id.header);

                    header.setTypeface(Typeface.createFromAsset(getAssets(),"webfont.ttf"));

                    Ok.setTypeface(Typeface.createFromAsset(getAssets(), "webfont.ttf"));

                    title.setText(msg);

                    dialog.setCanceledOnTouchOutside(false);
                    int dividerId = dialog.getContext().getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if(divider != null){
                        divider.setVisibility(View.INVISIBLE);
                    }
                    dialog.setContentView(view);
                    dialog.getWindow().
                            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    Ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This writes to the default shared preferences, not the whaleNSW file
                            // used elsewhere in this class.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(NewSubmitSightingActivity.this).edit();
                            editor.putBoolean("destroyFlag",true);
                            editor.apply();

                            dialog.dismiss();
                            NewSubmitSightingActivity.this.finish();
                        }
                    });

                }
            });
        }
        catch (Exception e){

        }
    }

    /**
     * Rebuilds the parallel name and id lists in the given order and sizes the picker to them; for
     * example, 3 species give the range 0 to 2. Wrapping is off, so the wheel stops at both ends.
     * Blocking descendant focus keeps the picker's text field from taking input.
     */
    public void setUpListSpecies(List<SpeciesSettingModel> speciesSettingModelList
            , List<SpeciesSettingIconModel> speciesSettingIconModelList){
        whalesList = new ArrayList<String>();
        whalesListID = new ArrayList<>();
        for (SpeciesSettingModel species :
                speciesSettingModelList) {
            whalesList.add(species.name);
            whalesListID.add(species.id);
        }

        final String[] whales = whalesList.toArray(new String[whalesList.size()]);

        numberpicker.setMinValue(0);
        numberpicker.setMaxValue(whales.length -1);
        numberpicker.setDisplayedValues(whales);
        numberpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberpicker.setWrapSelectorWheel(false);
        numberpicker.setVisibility(View.VISIBLE);
    }

    /**
     * On every resume after the first, shows the stored LOCATION, a line break, then REGION. An
     * entry that is missing appears as an empty string.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!first){
            first = true;
        }
        else {
            SharedPreferences sharedPreferences = getSharedPreferences("whaleNSW",Context.MODE_PRIVATE);
            if(result != null){
                result.setText(sharedPreferences.getString("LOCATION","") + "\n" + sharedPreferences.getString("REGION",""));
                sharedPreferences.edit().clear();
             }
        }
    }

}
