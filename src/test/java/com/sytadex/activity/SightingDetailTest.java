/*
 * Checks the sighting detail screen against the StubServer seed. check selects a sighting by
 * writing its id to the SIGHTING preferences before starting the detail screen. It then compares
 * the text fields, the six behaviour buttons, and the single map marker with its icon. Last it
 * follows the share flow from dialog to clipboard to chooser. The test runs check for one recent
 * and one old sighting, so both pin colours and both calves texts are covered.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;
import com.sytadex.activity.Config.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Issue 8: sighting details from the server, its pin, and share. */
@RunWith(AppTestRunner.class)
public class SightingDetailTest {

    /**
     * Behaviour buttons in the order of the selected arrays the test passes; index 2 is breaching
     * and 5 is cruising.
     */
    private static final int[] BEHAVIOURS = {R.id.spybutton, R.id.tailbutton, R.id.breachingbutton,
            R.id.blowingbutton, R.id.divingbutton, R.id.cruisingbutton};

    @Before
    public void device() {
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void showsEachSightingAndSharesIt() {
        // Seed sighting 1: 3 adults, Breaching and Blowing, a few hours old (blue pin);
        // seed sighting 6: 1 adult with calves, Cruising, older than a day (grey pin).
        check(1, "3 Adults", new boolean[]{false, false, true, true, false, false}, R.drawable.blue_tail_south,
                "Calves: no. \nBehaviour: Breaching, Blowing");
        // For id 6 only the last flag is set, which is cruising.
        check(6, "1 Adult + calves", new boolean[]{false, false, false, false, false, true}, R.drawable.grey_tail_south,
                "Calves: yes. \nBehaviour: Cruising");
    }

    private void check(int id, String count, boolean[] selected, int pin, String shareEnd) {
        Map<String, Object> s = null;
        // The record with this id supplies the expected values; ids compare as strings, so the int
        // 1 matches a stored 1 of any numeric type.
        for (Map<String, Object> m : StubServer.sightings()) {
            if (String.valueOf(id).equals(String.valueOf(m.get("id")))) {
                s = m;
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        // The detail screen reads which sighting to show from the "pin" entry of these
        // preferences, so the entry is committed before the activity starts.
        app.getSharedPreferences("SIGHTING", 0).edit().putInt("pin", id).commit();
        MapDetailActivity detail = (MapDetailActivity) AppRun.start(new Intent(app, MapDetailActivity.class));

        assertEquals(s.get("species"), text(detail, R.id.textSpecies));
        assertEquals(s.get("direction"), text(detail, R.id.directionText));
        // The count text is built by the screen, not copied from the record: "3 Adults" for
        // sighting 1 and "1 Adult + calves" for sighting 6.
        assertEquals(count, text(detail, R.id.totalSightingTextView));
        assertEquals(s.get("sightedFrom"), text(detail, R.id.sightedFrom));
        // The date line only has to contain the region sentence, so its date format is not checked
        // here.
        assertTrue(text(detail, R.id.date).contains("Region: " + s.get("region") + "."));
        for (int i = 0; i < BEHAVIOURS.length; i++) {
            View b = detail.findViewById(BEHAVIOURS[i]);
            assertEquals(selected[i], b.isSelected());
            // Selected buttons are fully opaque and the others are dimmed to 0.2, within 0.001.
            assertEquals(selected[i] ? 1f : 0.2f, b.getAlpha(), 0.001);
        }
        // The screen's map must hold exactly one marker, at the record's position to within 1e-9
        // degrees.
        List<Marker> markers = detail.map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(((Number) s.get("lat")).doubleValue(), markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(((Number) s.get("lon")).doubleValue(), markers.get(0).getPosition().longitude, 1e-9);
        // The pin drawable differs by age: blue for the few-hours-old sighting 1, grey for
        // sighting 6, which is older than a day.
        assertEquals(pin, markers.get(0).getIcon().getResourceId());

        detail.findViewById(R.id.shareButton).performClick();
        AppRun.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected text is assembled from the record: the date through AppConstant.ParseDate,
        // then region, species and direction, then the ending passed in; the ". \n" separators
        // must match exactly.
        String summary = "Sighted from " + s.get("sightedFrom") + " on " + AppConstant.ParseDate((String) s.get("date"))
                + ". Region: " + s.get("region") + ".\n\nSpecies: " + s.get("species") + ". \nDirection: "
                + s.get("direction") + ". \n" + shareEnd;
        assertEquals(summary, ((TextView) dialog.findViewById(R.id.textClipboard)).getText().toString());
        // OK in the dialog both copies the summary and starts the share chooser.
        dialog.findViewById(R.id.OkButton).performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(summary, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps a plain-text send intent holding the same summary.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(summary, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    private static String text(MapDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
