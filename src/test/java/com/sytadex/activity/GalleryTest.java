/*
 * Drives the gallery tab from end to end under AppTestRunner, against the data that StubServer
 * holds. The test builds each screen from the intent that the previous screen started, then checks
 * the screen against StubServer's photo records. It covers the public grid, the help screen,
 * sign-in, the own-photo screen (GalleryFBActivity), picking and sending a photo, opening and
 * deleting it, and sign-out. The steps share state and must run in order: StubServer's photo and
 * deletion lists, the cookie store and doLogout flag on AppConstant, and the current AccessToken
 * all carry over from one step to the next.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.GalleryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Issue 13: public photos, gallery help, sign-in, own photos, send, view and delete, sign-out. */
@RunWith(AppTestRunner.class)
public class GalleryTest {

    @Before
    public void device() {
        // Each test starts from the same coordinates as the map tests, whose "You are here" marker
        // is checked at latitude -33.80.
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void publicPhotosSignInSendDeleteAndSignOut() throws Exception {
        MainFrameActivity frame = AppRun.mainFrame();
        frame.findViewById(R.id.gallery_off_layout).performClick();
        TabHost host = (TabHost) frame.findViewById(android.R.id.tabhost);
        // Clicking the tab does not hand the test a GalleryActivity, so one is built from the
        // current tab spec's content intent, the same intent the tab host holds.
        ActivityController<GalleryActivity> gc = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent()).setup();
        AppRun.settle();
        GalleryActivity gallery = gc.get();
        GalleryActivity.GalleryFragment grid = (GalleryActivity.GalleryFragment)
                gallery.getSupportFragmentManager().findFragmentById(R.id.gallery_container);
        // The public grid should hold only APPROVED photos. Ids go through String.valueOf because
        // the server map's ids are compared with the String ids of GalleryItem.
        List<String> approved = StubServer.photos().stream().filter(p -> "APPROVED".equals(p.get("approval")))
                .map(p -> String.valueOf(p.get("id"))).collect(Collectors.toList());
        // Both lists are sorted, so the order in which the grid lays out its items does not
        // matter.
        assertEquals(sorted(approved), sorted(ids(grid.items)));

        // The question button opens the gallery help, whose tabs switch.
        gallery.getSupportActionBar().getCustomView().findViewById(R.id.btn_question).performClick();
        // AppRun.follow gives the activity that the gallery started from the question button.
        GalleryHelpActivity help = (GalleryHelpActivity) AppRun.follow(gallery);
        help.findViewById(R.id.whereto_help_btn).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.where_line).getVisibility());
        assertEquals(View.INVISIBLE, help.findViewById(R.id.sighting_line).getVisibility());

        // Sign-in: stored, broadcast, and the main frame opens the user's screen.
        Button signin = (Button) gallery.findViewById(R.id.signin);
        // The sign-in click is followed by settle and a 200 ms advance, so the broadcast and the
        // main frame's reaction have run before the frame's started activity is read.
        signin.performClick();
        AppRun.settle();
        AppRun.later(200);
        // The own-photo screen is started by the main frame, not by the gallery, so the frame's
        // queue is the one read here.
        Intent mine = shadowOf(frame).getNextStartedActivity();
        assertEquals(GalleryFBActivity.class.getName(), mine.getComponent().getClassName());
        ActivityController<GalleryFBActivity> fc = Robolectric.buildActivity(GalleryFBActivity.class, mine).setup();
        GalleryFBActivity fb = fc.get();
        assertEquals("Hey Test Whaler", ((TextView) fb.findViewById(R.id.profile_name)).getText().toString());
        // Waits for a session cookie in the shared client before the own photos are expected; the
        // loads that follow depend on it.
        AppRun.waitFor(() -> !AppConstant.getThreadSafeClient().getCookieStore().getCookies().isEmpty());
        // Moves the clock 3100 ms on, then waits for exactly the two own photos, 105 and 106. The
        // same advance follows each resume below.
        AppRun.later(3100);
        AppRun.waitFor(() -> fb.fullItems.size() == 2);
        assertEquals(sorted(Arrays.asList("105", "106")), sorted(ids(fb.fullItems)));

        // A cancelled camera (request 18) opens nothing.
        shadowOf(fb).callOnActivityResult(18, Activity.RESULT_CANCELED, null);
        // Request code 18 with RESULT_CANCELED must start nothing.
        assertNull(shadowOf(fb).getNextStartedActivity());

        // A photo picked through the + button's dialog goes to the send screen and to the server.
        fb.fabClicked(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // The picker intent is kept so that receiveResult can answer that very request.
        Intent pick = shadowOf(fb).getNextStartedActivity();
        File png = new File(fb.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 by 4 ARGB PNG in the cache dir stands for the picked photo; its file bytes are
            // compared later with the image the server stored.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        SendGalleryPhotoActivity send = (SendGalleryPhotoActivity) AppRun.follow(fb);
        ((EditText) send.findViewById(R.id.caption)).setText("Humpback off Bondi");
        send.findViewById(R.id.send).performClick();
        AppRun.settle();
        assertTrue(send.isFinishing());
        // The newest entry of StubServer.photos() is the one this send created.
        Map<String, Object> sent = StubServer.photos().get(StubServer.photos().size() - 1);
        assertEquals("Humpback off Bondi", sent.get("text"));
        assertEquals("1000001", sent.get("userId"));
        assertEquals("PENDING", sent.get("approval"));
        String url = (String) sent.get("feedUrl");
        // The server's image name is the part of feedUrl after the last '/'; the bytes stored
        // under it must equal the file that was sent.
        assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()),
                StubServer.image(url.substring(url.lastIndexOf('/') + 1))));
        String id = String.valueOf(sent.get("id"));

        // Back on the own photos, the new one waits for approval; a tap opens it. The reload never
        // says that there are none.
        boolean[] none = {false};
        // Swaps fb.notice for a TextView that records any VISIBLE setting; the |= keeps the flag
        // true once set, so even a brief flash of the notice during the reload is caught.
        fb.notice = new TextView(fb) {
            @Override
            public void setVisibility(int visibility) {
                none[0] |= visibility == View.VISIBLE;
                super.setVisibility(visibility);
            }
        };
        // Pausing and resuming the own-photo screen makes it reload, which should bring the total
        // to three photos.
        fc.pause().resume();
        AppRun.later(3100);
        AppRun.waitFor(() -> fb.fullItems.size() == 3);
        AppRun.settle();
        assertFalse(none[0]);
        // Asks the adapter for the row at the new photo's index in fullItems, so the adapter's
        // positions are expected to follow the order of fullItems.
        View row = fb.adapter.getView(ids(fb.fullItems).indexOf(id), null, fb.grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.status).getVisibility());
        assertEquals("Waiting for approval", ((TextView) row.findViewById(R.id.status)).getText().toString());
        row.findViewById(R.id.image).performClick();
        Intent open = shadowOf(fb).getNextStartedActivity();
        GalleryDetailActivity detail = (GalleryDetailActivity) AppRun.start(open);
        detail.findViewById(R.id.delete).performClick();
        AppRun.waitFor(detail::isFinishing);
        // Deletion ends the detail with RESULT_OK, and the failure toast must not have shown.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertFalse(ShadowToast.showedToast("The photo could not be deleted."));
        // The detail's result opens nothing (it is not the camera's request code).
        shadowOf(fb).receiveResult(open, Activity.RESULT_OK, null);
        assertNull(shadowOf(fb).getNextStartedActivity());
        // Ids are again compared as strings, because StubServer's deletedPhotos records may hold
        // numeric ids.
        assertTrue(StubServer.deletedPhotos().stream().anyMatch(p -> id.equals(String.valueOf(p.get("id")))));
        fc.pause().resume();
        AppRun.later(3100);
        // After the next reload the list is back to two, and the deleted id is gone.
        AppRun.waitFor(() -> fb.fullItems.size() == 2 && !ids(fb.fullItems).contains(id));

        // Signed in, the gallery's button goes straight to the own photos; signing out undoes it.
        signin.performClick();
        // While signed in, the same sign-in button starts GalleryFBActivity straight from the
        // gallery.
        assertEquals(GalleryFBActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        fb.getSupportActionBar().getCustomView().findViewById(R.id.signout).performClick();
        // 300 ms lets the sign-out finish before the screen is checked for finishing.
        AppRun.later(300);
        assertTrue(fb.isFinishing());
        // Resuming the gallery refreshes the button label. Sign-out should also leave doLogout
        // false and clear the access token.
        gc.pause().resume();
        assertEquals("SIGN IN WITH FACEBOOK", signin.getText().toString());
        assertFalse(AppConstant.doLogout);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    private static List<String> ids(List<GalleryItem> items) {
        // Streams over a copy, so the ids come from a snapshot of the list taken at the time of
        // the call.
        return new ArrayList<>(items).stream().map(GalleryItem::getId).collect(Collectors.toList());
    }

    private static List<String> sorted(List<String> l) {
        // Sorts in place and returns the same list. Callers pass fresh lists, so no shared list is
        // reordered.
        Collections.sort(l);
        return l;
    }
}
