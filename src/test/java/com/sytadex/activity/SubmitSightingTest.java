/*
 * Robolectric tests drive the sighting flow end to end. A broadcast on the main frame opens the
 * pin screen, and placing the pin opens the sighting form. A spotted-from search fills one field,
 * and each submit is checked both by the form's popup and by what StubServer records or serves
 * back. The helpers share Robolectric's state: next builds whatever activity the last one asked
 * for, popup reads the newest dialog, and spottedAtNorthHead pauses the form while its search runs
 * and resumes it afterwards. Each test sets the device position with AppRun.device before any
 * activity starts.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;
import com.sytadex.activity.Config.AppConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubserver.StubServer;

/** Issue 9: submit a sighting (pin, validation, form, spotted-from search, save) and the older form. */
@RunWith(AppTestRunner.class)
public class SubmitSightingTest {

    @Test
    public void sightingPlacedAtNorthHeadIsSavedAndServed() throws Exception {
        AppRun.device(-33.821, 151.2975);
        MainFrameActivity frame = AppRun.mainFrame();
        frame.sendBroadcast(new Intent("com.whales.sightings")); // the map's + button
        // The frame's reaction to the broadcast runs during this wait, so the started intent is
        // there when next asks for it.
        AppRun.later(100);
        ActivityController<? extends Activity> place = next(frame);
        place.get().findViewById(R.id.placewhale).performClick();
        AppRun.settle();
        // The pin screen is paused behind the form, as on a device, and resumed only once the form
        // has closed, which is when it is expected to finish itself.
        place.pause();
        ActivityController<? extends Activity> formRun = next(place.get());
        Activity form = formRun.get();

        NumberPicker picker = (NumberPicker) form.findViewById(R.id.numberPicker);
        picker.setValue(1); // the wheel turned one step
        // setValue alone does not call the value-change listener, so the test calls it directly
        // with old value 0 and new value 1, as a one-step turn would; the saved sighting is then
        // expected with species "Southern right whales".
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);

        spottedAtNorthHead(formRun);
        // The result field shows the picked place and its region on two lines.
        assertEquals("North Head\nSydney", ((TextView) form.findViewById(R.id.result)).getText().toString());

        // No behaviour: the form's own popup, and nothing is posted.
        int before = StubServer.sightings().size();
        // The count taken just before lets both refused submits prove they posted nothing.
        form.findViewById(R.id.submitButton).performClick();
        AppRun.settle();
        assertTrue(popup().contains("Please select at least 1 behaviour"));
        assertEquals(before, StubServer.sightings().size());

        form.findViewById(R.id.breachingbutton).performClick();
        form.findViewById(R.id.divingbutton).performClick();
        // No number of whales: the form's own popup, and nothing is posted.
        ((EditText) form.findViewById(R.id.edittextwhalenumber)).setText("");
        form.findViewById(R.id.submitButton).performClick();
        AppRun.settle();
        assertTrue(popup().contains("Number of whales need to be more than 1"));
        assertEquals(before, StubServer.sightings().size());
        ((EditText) form.findViewById(R.id.edittextwhalenumber)).setText("3");
        // The calves switch starts on, so this sighting is expected to be saved with calves true.
        assertTrue(((Switch) form.findViewById(R.id.mySwitchCalves)).isChecked()); // untouched
        form.findViewById(R.id.submitButton).performClick();
        AppRun.settle();
        assertTrue(popup().contains("Thank you! Your sighting has been saved."));
        // Tapping OK in the thank-you dialog is what finishes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
        assertTrue(form.isFinishing());
        place.resume();
        assertTrue(place.get().isFinishing());

        // The saved sighting is read back over HTTP, not from StubServer's list, and is expected
        // as the first entry of the data array.
        JSONObject s = new JSONObject(read("https://sightings.example/api/sighting/getByDates/1"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("Southern right whales", s.getString("species"));
        assertEquals(3, s.getInt("noOfWhalesSighted"));
        // Behaviours are stored in the order their buttons were clicked, Breaching before Diving.
        assertEquals("[{\"name\":\"Breaching\"},{\"name\":\"Diving\"}]", s.getJSONArray("behaviours").toString());
        assertEquals("North Head", s.getString("sightedFrom"));
        assertEquals(5, s.getJSONObject("location").getInt("id"));
        assertEquals("Sydney", s.getString("region"));
        assertTrue(s.getBoolean("calves"));

        // The form again, the calves switch turned off.
        ActivityController<? extends Activity> againRun = Robolectric.buildActivity(NewSubmitSightingActivity.class,
                formRun.getIntent()).setup();
        // The new form is built from the first form's intent, so it starts from the same pin, and
        // settling lets its start-up work finish before the search is driven.
        AppRun.settle();
        Activity again = spottedAtNorthHead(againRun);
        ((Switch) again.findViewById(R.id.mySwitchCalves)).setChecked(false);
        again.findViewById(R.id.cruisingbutton).performClick();
        ((EditText) again.findViewById(R.id.edittextwhalenumber)).setText("1");
        again.findViewById(R.id.submitButton).performClick();
        AppRun.settle();
        List<Map<String, Object>> all = StubServer.sightings();
        // The newest sighting is last in the list, and calves is stored as a Boolean, so false is
        // compared as Boolean.FALSE.
        assertEquals(Boolean.FALSE, all.get(all.size() - 1).get("calves"));
    }

    @Test
    public void pinFarFromEveryPlaceShowsServersMessageAndOpensNoForm() {
        AppRun.device(-32.25, 148.60); // Dubbo
        Activity place = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MapPlaceWhale.class));
        place.findViewById(R.id.placewhale).performClick();
        AppRun.settle();
        // A pin far from every known place gets the server's refusal as a popup, and no intent was
        // started, so no form opens.
        assertTrue(popup().contains("Sorry, this location is too far from a known whale watching area."));
        assertNull(shadowOf(place).getNextStartedActivity());
    }

    @Test
    public void olderFormSubmitsAndShowsItsDialog() {
        AppRun.device(-33.821, 151.2975);
        Location here = new Location("gps");
        here.setLatitude(-33.821);
        here.setLongitude(151.2975);
        // The older form reads the position from AppConstant.currentLocation, so that field is set
        // before the form starts.
        AppConstant.currentLocation = here;
        Activity form = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SubmitSightingActivity.class));
        ((Spinner) form.findViewById(R.id.species_spinner)).setSelection(2);
        ((EditText) form.findViewById(R.id.spotted_edit)).setText("North Head");
        ((EditText) form.findViewById(R.id.note_edit)).setText("Two adults close to the cliffs");
        // Spinner position 2 is expected to go out as the title "Minke whales", and the
        // spotted-from text goes through unchanged.
        form.findViewById(R.id.submit).performClick();
        AppRun.settle();
        // The dialog is checked only after both settling and a further 100 ms wait.
        AppRun.later(100);
        assertTrue(popup().contains("Sighting Submitted!"));
        // The older form's posts are kept apart from StubServer.sightings(), as maps of strings.
        List<Map<String, String>> sent = StubServer.submissions();
        assertEquals("Minke whales", sent.get(sent.size() - 1).get("title"));
        assertEquals("North Head", sent.get(sent.size() - 1).get("spottedFrom"));
    }

    /** Picks North Head in the form's spotted-from search; the form shows it on its return. */
    private static Activity spottedAtNorthHead(ActivityController<? extends Activity> formRun) {
        // The hidden button starts the search, and the form is paused while the search is in
        // front.
        formRun.get().findViewById(R.id.hiddenButton).performClick();
        formRun.pause();
        Activity search = AppRun.follow(formRun.get());
        ((EditText) search.findViewById(R.id.editText)).setText("North Head");
        // Settling lets the search results arrive before the list is read.
        AppRun.settle();
        ListView list = (ListView) search.findViewById(R.id.list);
        // The first row, expected to be North Head, is clicked through the list's own listener
        // using the adapter's view and id for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // The wait lets the search finish itself after the pick, which the next line checks.
        AppRun.later(300);
        assertTrue(search.isFinishing());
        formRun.resume();
        return formRun.get();
    }

    private static List<String> popup() {
        // Only the newest dialog is read, so each check must follow its own click.
        Dialog d = ShadowDialog.getLatestDialog();
        return AppRun.texts(d.getWindow().getDecorView());
    }

    /** Starts the next activity that the given one asked for, keeping its lifecycle at hand. */
    private static ActivityController<? extends Activity> next(Activity from) throws Exception {
        // If the activity started nothing, i is null and the next line fails with a
        // NullPointerException.
        Intent i = shadowOf(from).getNextStartedActivity();
        // The class is looked up from the intent's component name, so any activity type can be
        // built, and setup takes it through create, start and resume.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
        AppRun.settle();
        return c;
    }

    private static String read(String url) throws Exception {
        // The \A delimiter makes next() return the whole response as one token; an empty response
        // throws NoSuchElementException.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
