/*
 * Shows a help screen whose three tab buttons switch which underline and which extra content are
 * visible, fading the layout in over 500 ms on creation. One click listener serves all three
 * buttons and keeps exactly one of them selected, with its underline visible and the other two
 * invisible. The add box and add image show only for the sighting tab. A touch listener and a
 * handler delay hiding the system UI through mSystemUiHider.
 */
package com.sytadex.activity;

import android.app.Activity;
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
import com.sytadex.activity.util.SystemUiHider;

public class GalleryHelpActivity extends Activity {

    private static final boolean AUTO_HIDE = true;
    /**
     * Delay, in milliseconds, between the latest touch and the hide.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final boolean TOGGLE_ON_CLICK = true;
    private static final int HIDER_FLAGS = 6;

    private SystemUiHider mSystemUiHider;

    RelativeLayout designlayout;
    LinearLayout add_box;
    ImageView add_image;

    Button sightingBtn, whereBtn, tourBtn;
    TextView sightingLine, whereLine, tourLine;

    /**
     * Dispatches on the clicked view's id; a view with any other id changes nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sighting_help_btn) {
                sightingBtn.setSelected(true);
                whereBtn.setSelected(false);
                tourBtn.setSelected(false);

                sightingLine.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps each hidden underline's space, so the buttons
                // do not shift between tabs.
                whereLine.setVisibility(View.INVISIBLE);
                tourLine.setVisibility(View.INVISIBLE);

                add_box.setVisibility(View.VISIBLE);
                add_image.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.whereto_help_btn) {
                sightingBtn.setSelected(false);
                whereBtn.setSelected(true);
                tourBtn.setSelected(false);

                sightingLine.setVisibility(View.INVISIBLE);
                whereLine.setVisibility(View.VISIBLE);
                tourLine.setVisibility(View.INVISIBLE);

                // The where-to and tour tabs hide the add box and image shown by the sighting tab.
                add_box.setVisibility(View.INVISIBLE);
                add_image.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.tour_help_btn) {
                sightingBtn.setSelected(false);
                whereBtn.setSelected(false);
                tourBtn.setSelected(true);

                sightingLine.setVisibility(View.INVISIBLE);
                whereLine.setVisibility(View.INVISIBLE);
                tourLine.setVisibility(View.VISIBLE);

                add_box.setVisibility(View.INVISIBLE);
                add_image.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_help);

        designlayout = (RelativeLayout) findViewById(R.id.designlayout);
        sightingBtn = (Button) findViewById(R.id.sighting_help_btn);
        whereBtn = (Button) findViewById(R.id.whereto_help_btn);
        tourBtn = (Button) findViewById(R.id.tour_help_btn);
        sightingLine = (TextView) findViewById(R.id.sighting_line);
        whereLine = (TextView) findViewById(R.id.where_line);
        tourLine = (TextView) findViewById(R.id.tour_line);
        add_box = (LinearLayout) findViewById(R.id.add_box);
        add_image = (ImageView) findViewById(R.id.add_btn);
        sightingBtn.setOnClickListener(listener);
        whereBtn.setOnClickListener(listener);
        tourBtn.setOnClickListener(listener);

        // Fades the whole design layout in over 500 ms each time the screen is created.
        YoYo.with(Techniques.FadeIn)
                .duration(500)
                .playOn(designlayout);
    }

    /**
     * The View parameter fits the form the platform requires for a layout onClick handler; the
     * view itself is ignored.
     */
    public void closeView(View v){
        finish();
    }

    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    /**
     * Returns false so the touch still reaches the view's own handling; while AUTO_HIDE is true,
     * each touch restarts the hide countdown.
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

    /**
     * Removing the pending hide before posting means repeated touches postpone it instead of
     * queuing several; touches at 0 s and 2 s hide at 5 s.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }
}
