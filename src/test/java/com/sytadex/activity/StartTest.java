/*
 * Starts the app through AppRun.mainFrame and checks what the first launch sets up: the
 * sighting-count dialog, six tab specs on the TabHost, the bottom-bar entries with their titles,
 * the device record on StubServer with its token, and the region list. Two more tests check that
 * the walkthrough dialog shows once over two starts, and that a "screenload" extra opens the
 * gallery tab directly.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;
import com.sytadex.activity.Config.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Issue 6: splash, main frame with six tabs, first-run walkthrough, device registration. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void device() {
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void launcherOpensMainFrameWhoseBottomBarSwitchesTabs() {
        MainFrameActivity frame = AppRun.mainFrame();
        // The dialog shown on start gives the number of sightings.
        List<String> shown = new ArrayList<>();
        // Texts from every dialog shown so far are pooled, since the count dialog need not be the
        // latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown.addAll(AppRun.texts(d.getWindow().getDecorView()));
        }
        // The count must equal the number of seeded sightings; the pooled list serves as the
        // failure message.
        assertTrue(shown.toString(), shown.contains(StubServer.sightings().size() + " WHALE SIGHTINGS REPORTED"));
        TabHost host = (TabHost) frame.findViewById(android.R.id.tabhost);
        TextView title = (TextView) frame.findViewById(R.id.nav_title);
        for (String tag : new String[]{"map", "species", "tips", "gallery", "sighting", "offers"}) {
            // Each tag needs a tab spec, whatever order the tabs are in.
            assertNotNull(shadowOf(host).getSpecByTag(tag));
        }

        // Clicks start with species because the frame opens on the map; map comes last to check
        // switching back and its own title.
        int[] entries = {R.id.species_off_layout, R.id.tips_info_off_layout, R.id.gallery_off_layout,
                R.id.sighting_off_layout, R.id.offers_off_layout, R.id.map_off_layout};
        String[] tags = {"species", "tips", "gallery", "sighting", "offers", "map"};
        String[] titles = {"WHALE SPECIES", "TIPS AND INFO", "GALLERY", "SIGHTINGS", "OFFERS", "WILD ABOUT WHALES"};
        for (int i = 0; i < entries.length; i++) {
            frame.findViewById(entries[i]).performClick();
            assertEquals(tags[i], host.getCurrentTabTag());
            assertEquals(titles[i], title.getText().toString());
        }

        // The device is registered with its push token, and the regions have arrived.
        Map<String, String> device = null;
        // If several records share this udid, the last one found is used.
        for (Map<String, String> d : StubServer.devices()) {
            if (AppConstant.udid.equals(d.get("udid"))) {
                device = d;
            }
        }
        assertEquals("ANDROID", device.get("deviceType"));
        assertEquals(AppConstant.token, device.get("deviceToken"));
        // The server's five regions, with North Coast first, are already stored by the time the
        // frame is up.
        assertEquals(5, AppConstant.regionlist.size());
        assertEquals("North Coast", AppConstant.regionlist.get(0).getRegionName());
    }

    @Test
    public void walkthroughShowsOnFirstStartOnly() {
        // Both starts run in one test, so app state is kept between them; the count staying at 1
        // means the second start skipped the walkthrough.
        AppRun.mainFrame();
        assertEquals(1, walkthroughs());
        AppRun.mainFrame();
        assertEquals(1, walkthroughs());
    }

    /**
     * Counts shown dialogs that contain the walkthrough text, over every dialog ShadowDialog
     * recorded in this test.
     */
    private static int walkthroughs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (AppRun.texts(d.getWindow().getDecorView()).contains("Share your whale sightings")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void screenloadGalleryOpensOnGalleryTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class);
        // screenload "gallery" asks the frame to open on the gallery tab without going through the
        // bar.
        intent.putExtra("screenload", "gallery");
        MainFrameActivity frame = (MainFrameActivity) AppRun.start(intent);
        TabHost host = (TabHost) frame.findViewById(android.R.id.tabhost);
        assertEquals("gallery", host.getCurrentTabTag());
        assertEquals("GALLERY", ((TextView) frame.findViewById(R.id.nav_title)).getText().toString());
        // The current tab's content intent must name GalleryActivity, so the right screen sits
        // behind the tab.
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
    }
}
