/*
 * Drives the push path end to end under Robolectric. push builds a data map and an optional
 * notification part, hands them to the messaging service's onMessageReceived, and picks the posted
 * notification out of the shadow NotificationManager by its text. open replays that notification's
 * saved content intent through the splash screen into the main frame. The tab tests check which
 * tab and screen the message's Type selects. The token test refreshes the instance id, starts the
 * instance-id service and checks the device record on StubServer.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;
import com.sytadex.activity.Config.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import pushnotification.FCMInstanceIdService;
import pushnotification.FCMListenerService;
import stubserver.StubServer;

/** Issue 16: a push is shown as a notification that opens its screen; a new token reaches the server. */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * Places the device at fixed coordinates before each test, the same point every test class
     * here uses.
     */
    @Before
    public void device() {
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void sightingPushOpensTheSightingDetails() {
        // Type SIGHTING with Id 4; the notification is found by its body, so this check shows the
        // body is also used as the title.
        Notification n = push("SIGHTING", "4", "A sighting near you");
        assertEquals("A sighting near you", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tapped notification must land on the map tab, and the map must go on to open the
        // detail of the pushed sighting.
        MainFrameActivity frame = open(n);
        assertEquals("map", ((TabHost) frame.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        Activity map = AppRun.currentTab(frame);
        MapDetailActivity detail = (MapDetailActivity) AppRun.follow(map);
        Map<String, Object> s = null;
        // Finds the seeded record whose id prints as "4"; String.valueOf makes a numeric 4 and a
        // string "4" compare the same.
        for (Map<String, Object> m : StubServer.sightings()) {
            if ("4".equals(String.valueOf(m.get("id")))) {
                s = m;
            }
        }
        // Species and direction must equal that record's, which shows the detail was loaded for
        // the pushed id and not some other sighting.
        assertEquals(s.get("species"), ((TextView) detail.findViewById(R.id.textSpecies)).getText().toString());
        assertEquals(s.get("direction"), ((TextView) detail.findViewById(R.id.directionText)).getText().toString());
    }

    @Test
    public void imagePushOpensTheGalleryAndManualPushTheApp() {
        // IMAGE carries no Id; it must select the gallery tab and set the bar title to match.
        MainFrameActivity frame = open(push("IMAGE", null, "Your photo is approved"));
        assertEquals("gallery", ((TabHost) frame.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals("GALLERY", ((TextView) frame.findViewById(R.id.nav_title)).getText().toString());

        // MANUAL, with no Id, is expected to open on the map tab.
        frame = open(push("MANUAL", null, "Whale season has begun"));
        assertEquals("map", ((TabHost) frame.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        // A push with a data part only.
        frame = open(push("IMAGE", null, null));
        assertEquals("gallery", ((TabHost) frame.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void refreshedTokenReachesTheDeviceRecord() {
        // Opening the main frame first registers the device, so a record for this udid exists
        // before the token changes.
        AppRun.mainFrame();
        // The token from registration is kept to prove the refresh really produced a different
        // one.
        String old = AppConstant.token;
        String fresh = FirebaseInstanceId.getInstance().refreshToken();
        // Starting the instance-id service is what picks up the refreshed token; settle lets its
        // call to the server finish before the checks.
        Robolectric.buildService(FCMInstanceIdService.class).create().startCommand(0, 1);
        AppRun.settle();

        assertNotEquals(old, fresh);
        assertEquals(fresh, AppConstant.token);
        // The record is looked up by this device's udid; if the loop ends without a match, the
        // device was never registered.
        for (Map<String, String> d : StubServer.devices()) {
            if (AppConstant.udid.equals(d.get("udid"))) {
                assertEquals(fresh, d.get("deviceToken"));
                return;
            }
        }
        throw new AssertionError("device not registered");
    }

    /** Hands the message (data only, if body is null) to the messaging service; returns the notification it posts. */
    private static Notification push(String type, String id, String body) {
        // Keys are "Type" and "Id"; Id is left out entirely when null, as the IMAGE and MANUAL
        // pushes send none.
        Map<String, String> data = new HashMap<>();
        data.put("Type", type);
        if (id != null) {
            data.put("Id", id);
        }
        // A fresh service instance is built per message, created so its onCreate has run before
        // the message arrives.
        FCMListenerService service = Robolectric.buildService(FCMListenerService.class).create().get();
        // With body null the RemoteMessage has no notification part, so the service must build the
        // notification from the data map alone.
        service.onMessageReceived(new RemoteMessage("push-server", data, body == null ? null : new RemoteMessage.Notification("Whales NSW", body)));
        Context app = RuntimeEnvironment.getApplication();
        // Scans every posted notification, since earlier pushes in the same test stay posted.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Matching through String.valueOf lets a null body match a notification with no text,
            // as both sides become "null".
            if (String.valueOf(body).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        throw new AssertionError("no notification with " + body);
    }

    /** Taps the notification: its intent, with its message, starts the splash screen, which opens the main frame. */
    private static MainFrameActivity open(Notification n) {
        // The saved intent is what the PendingIntent would fire; it must target the splash screen
        // and carry the notification text as "message".
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)), String.valueOf(intent.getStringExtra("message")));
        Activity splash = AppRun.start(intent);
        // Advances the clock 1100 ms so that the splash screen's delayed start of the main frame
        // has run.
        AppRun.later(1100);
        return (MainFrameActivity) AppRun.follow(splash);
    }
}
