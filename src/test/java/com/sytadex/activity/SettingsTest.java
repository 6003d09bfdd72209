/*
 * Walks the settings screen reached from the map bar. After the map's third tab is selected, the
 * slide button opens settings, whose entries lead to region alerts, the newsletter form and help.
 * Region visits go through three helpers. regions opens the region screen from the intent that
 * settings started. switches indexes that screen's switches by label. leave closes it through
 * pause, stop and destroy, so the save and the re-fetch both run before StubServer and
 * AppConstant.getregionlist are checked. The test ends by starting the web page screen directly
 * and then again from a saved state.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.RegionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Issue 15: settings from the map's bar: alert regions, newsletter, map help; the web page screen. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Before
    public void device() {
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void regionsNewsletterHelpAndWebPage() {
        MapActivity map = (MapActivity) AppRun.currentTab(AppRun.mainFrame());
        ((TabLayout) map.findViewById(R.id.pager)).getTabAt(2).select();
        // Settle after switching to the tours tab so the map has redrawn before its bar is used;
        // help later reflects this tab.
        AppRun.settle();
        // The settings button lives in the action bar's custom view, not in the activity layout.
        map.getSupportActionBar().getCustomView().findViewById(R.id.btn_slide).performClick();
        SettingsActivity settings = (SettingsActivity) AppRun.follow(map);
        // The settings screen shows exactly these three texts, in this order.
        assertEquals(Arrays.asList("Whale sighting alerts", "Subscribe to the newsletter", "Map help"),
                AppRun.texts(settings.findViewById(android.R.id.content)));

        // Two regions on, one on and off again: exactly those two are saved and read back.
        ActivityController<RegionActivity> rc = regions(settings);
        // The five switches come from the regions the server sent on start.
        Map<String, Switch> sw = switches(rc.get());
        assertEquals(5, sw.size());
        sw.get("Sydney").setChecked(true);
        sw.get("North Coast").setChecked(true);
        sw.get("Far South Coast").setChecked(true);
        // North Coast is turned on and then off again, so only the final state of each switch may
        // be saved.
        sw.get("North Coast").setChecked(false);
        leave(rc);
        // The server's saved list and the app's own list must both read back ids 3 and 13, Sydney
        // and Far South Coast, in that order.
        assertEquals(Arrays.asList(3, 13), StubServer.savedRegions(AppConstant.udid));
        assertEquals(Arrays.asList(3, 13), ids(AppConstant.getregionlist));

        // A second visit shows them on; one off is gone from both, the whole id only ("3,13," less 3).
        rc = regions(settings);
        sw = switches(rc.get());
        // The second visit builds the rows from the saved regions, so both switches come up
        // checked.
        assertTrue(sw.get("Sydney").isChecked() && sw.get("Far South Coast").isChecked());
        sw.get("Sydney").setChecked(false);
        leave(rc);
        assertEquals(Arrays.asList(13), StubServer.savedRegions(AppConstant.udid));
        assertEquals(Arrays.asList(13), ids(AppConstant.getregionlist));

        // Newsletter: an empty first name shows the dialog and sends nothing; all fields give the mail.
        settings.findViewById(R.id.settings_newsletter).performClick();
        SubsActivity subs = (SubsActivity) AppRun.follow(settings);
        // All fields are still empty here, so the form must refuse the submit.
        subs.findViewById(R.id.subsbtn).performClick();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("All fields required"));
        // The refused submit started no activity.
        assertNull(shadowOf(subs).getNextStartedActivity());
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        // Registers the mail compose component with the shadow package manager before a valid
        // submit, as the form addresses that component by name.
        shadowOf(subs.getPackageManager()).addActivityIfNotPresent(gmail);
        ((EditText) subs.findViewById(R.id.editfname)).setText("Ann");
        ((EditText) subs.findViewById(R.id.editlname)).setText("Lee");
        ((EditText) subs.findViewById(R.id.editemail)).setText("ann@mail.example");
        subs.findViewById(R.id.subsbtn).performClick();
        // The valid submit starts one intent for that component, addressed to the newsletter
        // inbox, with a body holding the first and last name but not the email.
        Intent mail = shadowOf(subs).getNextStartedActivity();
        assertEquals(gmail, mail.getComponent());
        assertEquals("newsletter@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Subscription details\nFirst Name : Ann\nLast Name : Lee", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Help opens on the tab of the map the user came from (tours).
        settings.findViewById(R.id.settings_help).performClick();
        HelpActivity help = (HelpActivity) AppRun.follow(settings);
        // The selected tour button and the visible tour underline mirror the map tab chosen at the
        // start.
        assertTrue(help.findViewById(R.id.tour_help_btn).isSelected());
        assertEquals(View.VISIBLE, help.findViewById(R.id.tour_line).getVisibility());
        assertEquals(View.INVISIBLE, help.findViewById(R.id.sighting_line).getVisibility());

        // The web page screen loads the URL it is started with.
        String url = "https://sightings.example/";
        // Started directly, with the URL under the extra key "whales".
        WebsiteviewActivity web = (WebsiteviewActivity) AppRun.start(
                new Intent(settings, WebsiteviewActivity.class).putExtra("whales", url));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Turned, the screen is made again from its saved state and loads the same URL.
        Bundle saved = new Bundle();
        Intent turned = new Intent(settings, WebsiteviewActivity.class).putExtra("whales", url);
        // The first activity runs up to resume and saves its state into the bundle; a second one
        // built with the same intent is set up from that bundle, as after a turn.
        Robolectric.buildActivity(WebsiteviewActivity.class, turned).setup().saveInstanceState(saved);
        web = Robolectric.buildActivity(WebsiteviewActivity.class, turned).setup(saved).get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Clicks the regions entry and wraps the started intent in a controller, so the test can drive
     * the screen's lifecycle later; settle lets the region rows arrive.
     */
    private static ActivityController<RegionActivity> regions(SettingsActivity settings) {
        settings.findViewById(R.id.settings_regions).performClick();
        ActivityController<RegionActivity> rc = Robolectric.buildActivity(RegionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        AppRun.settle();
        return rc;
    }

    /**
     * Indexes switches by their label text; rows without a switch are skipped, and a repeated
     * label would keep only the last one.
     */
    private static Map<String, Switch> switches(RegionActivity regions) {
        Map<String, Switch> out = new HashMap<>();
        ViewGroup rows = regions.findViewById(R.id.dynamicregionlayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            Switch s = rows.getChildAt(i).findViewById(R.id.regionswitch);
            if (s != null) {
                out.put(s.getText().toString(), s);
            }
        }
        return out;
    }

    /** The save button closes the screen; leaving it saves and fetches the regions back. */
    private static void leave(ActivityController<RegionActivity> rc) {
        // After save and 300 ms on the clock, the screen must already be finishing.
        rc.get().findViewById(R.id.savebtn).performClick();
        AppRun.later(300);
        assertTrue(rc.get().isFinishing());
        // Finishing alone does not run the lifecycle here, so pause, stop and destroy are driven
        // by hand to trigger the save; settle waits for the network work that follows.
        rc.pause().stop().destroy();
        AppRun.settle();
    }

    /**
     * Reduces region models to their ids, keeping list order.
     */
    private static List<Integer> ids(List<RegionModel> regions) {
        List<Integer> out = new ArrayList<>();
        for (RegionModel r : regions) {
            out.add(r.getId());
        }
        return out;
    }
}
