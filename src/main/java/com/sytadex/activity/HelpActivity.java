/*
 * Shows a help overlay for the map screen, with three tabs: sighting, where-to and tour. onCreate
 * binds the views and wires the three tab buttons to one shared listener. It then opens the tab
 * picked by AppConstant.currentMapIndex (0, 1 or 2) through the matching show method. Each show
 * method selects its own button, shows only its own underline and fades maphelpview in. Tapping
 * the location, add, profile or filter icon reveals a matching explanation panel, and tapping that
 * panel hides it again, so each icon and panel pair toggles one shared view.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sytadex.R;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.util.SystemUiHider;

public class HelpActivity extends Activity {
    private static final boolean AUTO_HIDE = true;
    /**
     * Delay used by the touch listener: each touch pushes the scheduled hide 3000 ms into the
     * future.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final boolean TOGGLE_ON_CLICK = true;

    private static final int HIDER_FLAGS = 6;

    ImageView add_image,filter;
    LinearLayout add_box,locationLayout;
    LinearLayout add_text;
    Button sightingBtn,whereBtn,tourBtn;
    TextView sightingLine, whereLine, tourLine, textClose;
    ImageView  location, profile;
    RelativeLayout maphelpview, profileText, filterText;
    /**
     * Shared by the three tab buttons; it routes on view id, so a view with any other id that gets
     * this listener does nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.sighting_help_btn) {
                showSightingHelp();
            }
            else if(v.getId()==R.id.whereto_help_btn) {
                showWheretoHelp();
            }
            else if(v.getId()==R.id.tour_help_btn) {
                showTourHelp();
            }
        }
    };

    /**
     * Returns false so the touch is not consumed and the touched view still gets its normal click
     * and press handling; the only side effect is restarting the hide countdown.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };

    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };
    /**
     * The instance of the {@link SystemUiHider} for this activity.
     */
    private SystemUiHider mSystemUiHider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        sightingBtn = (Button) findViewById(R.id.sighting_help_btn);
        whereBtn = (Button) findViewById(R.id.whereto_help_btn);
        tourBtn = (Button) findViewById(R.id.tour_help_btn);
        location = (ImageView) findViewById(R.id.location);
        profile = (ImageView) findViewById(R.id.profile);
        filter = (ImageView) findViewById(R.id.filter);
        sightingBtn.setOnClickListener(listener);
        whereBtn.setOnClickListener(listener);
        tourBtn.setOnClickListener(listener);
        add_box = (LinearLayout) findViewById(R.id.add_box);
        add_text = (LinearLayout) findViewById(R.id.add_text);
        profileText = (RelativeLayout) findViewById(R.id.profileText);
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        filterText = (RelativeLayout) findViewById(R.id.filterText);
        add_image =(ImageView) findViewById(R.id.add_btn);
        sightingLine = (TextView) findViewById(R.id.sighting_line);
        whereLine = (TextView) findViewById(R.id.where_line);
        tourLine = (TextView) findViewById(R.id.tour_line);

        maphelpview = (RelativeLayout) findViewById(R.id.maphelpview);
        // Sets a default selection before the dispatch below, so a currentMapIndex outside 0 to 2
        // still leaves the sighting button selected, though no show method then runs and the
        // underlines and maphelpview keep their layout state.
        sightingBtn.setSelected(true);
        whereBtn.setSelected(false);
        textClose = (TextView) findViewById(R.id.textClose);
        tourBtn.setSelected(false);
        // Opens the help tab that matches the map tab the user came from; index 0 is sighting, 1
        // is where-to and 2 is tour.
        if(AppConstant.currentMapIndex==0){
            showSightingHelp();
        }
        else if(AppConstant.currentMapIndex==1){
            showWheretoHelp();
        }
        else if(AppConstant.currentMapIndex==2){
            showTourHelp();
        }

        // The four icon listeners below only set their panel to VISIBLE; the panel listeners
        // further down set it back to GONE, so one icon tap followed by one panel tap restores the
        // first state.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationLayout.setVisibility(View.VISIBLE);
            }
        });

        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_text.setVisibility(View.VISIBLE);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileText.setVisibility(View.VISIBLE);
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterText.setVisibility(View.VISIBLE);
            }
        });


        // Tapping an explanation panel itself dismisses it; GONE rather than INVISIBLE frees its
        // layout space.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterText.setVisibility(View.GONE);
            }
        });

        profileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileText.setVisibility(View.GONE);
            }
        });

        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_text.setVisibility(View.GONE);
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationLayout.setVisibility(View.GONE);
            }
        });

        // The font is read from the app's assets and applied only to the close label.
        Typeface font = Typeface.createFromAsset(getAssets(), "webfont.ttf");
        textClose.setTypeface(font);
    }

    /**
     * All three show methods run the same steps and differ only in which button is selected and
     * which underline is VISIBLE; the other two underlines are INVISIBLE, so the tab row keeps its
     * height.
     */
    private void showSightingHelp(){
        sightingBtn.setSelected(true);
        whereBtn.setSelected(false);
        tourBtn.setSelected(false);
        sightingLine.setVisibility(View.VISIBLE);
        whereLine.setVisibility(View.INVISIBLE);
        tourLine.setVisibility(View.INVISIBLE);
        // In every tab add_box is hidden and add_image is shown, so the add explanation starts
        // collapsed whichever tab opens.
        add_box.setVisibility(View.INVISIBLE);
        add_image.setVisibility(View.VISIBLE);
        maphelpview.setVisibility(View.VISIBLE);
        // Replays a 500 ms fade on each tab switch, including a switch to the tab already shown.
        YoYo.with(Techniques.FadeIn)
                .duration(500)
                .playOn(maphelpview);

    }

    private void showWheretoHelp(){
        sightingBtn.setSelected(false);
        whereBtn.setSelected(true);
        tourBtn.setSelected(false);
        sightingLine.setVisibility(View.INVISIBLE);
        whereLine.setVisibility(View.VISIBLE);
        tourLine.setVisibility(View.INVISIBLE);
        add_box.setVisibility(View.INVISIBLE);
        add_image.setVisibility(View.VISIBLE);
        maphelpview.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(500)
                .playOn(maphelpview);
    }

    private void showTourHelp(){
        sightingBtn.setSelected(false);
        whereBtn.setSelected(false);
        tourBtn.setSelected(true);
        sightingLine.setVisibility(View.INVISIBLE);
        whereLine.setVisibility(View.INVISIBLE);
        tourLine.setVisibility(View.VISIBLE);
        add_box.setVisibility(View.INVISIBLE);
        add_image.setVisibility(View.VISIBLE);
        maphelpview.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(500)
                .playOn(maphelpview);
    }

    /**
     * Takes a View so that it matches the signature of a click handler; it just ends the activity.
     */
    public void closeView(View v){
        finish();
    }

    /**
     * Schedules a call to hide() in [delay] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Removing before posting keeps at most one pending hide, so repeated touches restart the
        // delay instead of queuing several hides.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }
}
