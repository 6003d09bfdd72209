package com.sytadex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.sytadex.R;

/**
 * Settings, opened by the action bar's slide button: the sighting alert regions, the newsletter
 * and the map help.
 */
public class SettingsActivity extends BaseTabActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_settings, false, "SETTINGS");
        // This screen is the settings: no slide, question or share button on its bar.
        setOptionGone();
        setshareGone();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006881")));

        findViewById(R.id.settings_regions).setOnClickListener(this);
        findViewById(R.id.settings_newsletter).setOnClickListener(this);
        findViewById(R.id.settings_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        if (v.getId() == R.id.settings_regions) {
            screen = RegionActivity.class;
        } else if (v.getId() == R.id.settings_newsletter) {
            screen = SubsActivity.class;
        } else {
            screen = HelpActivity.class;
        }
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
    }
}
