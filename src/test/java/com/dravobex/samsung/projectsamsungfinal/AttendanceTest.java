/*
 * Tests the visit screen's check-in and check-out. A photo answered through JobTestBase's camera
 * helper goes to the API server together with the GPS fix set there, and the server records the
 * shop's status and coordinates. Each test logs in, starts MainActivity for a shop and checks
 * which cameras are enabled, the progress bar and whether the tabs are unlocked. The other cases
 * are a visit rebuilt while the camera is open, a check-in the server refuses, and GPS switched
 * off.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AttendanceTest extends JobTestBase {

    /**
     * Takes the second tab's view from the TabLayout's tab strip; the tests read its clickability
     * as the lock state.
     */
    private static boolean tabsUnlocked(MainActivity visit) {
        return ((LinearLayout) ((TabLayout) visit.findViewById(R.id.tabViewID)).getChildAt(0)).getChildAt(1).isClickable();
    }

    @Test
    public void checkInThenOutWithPhotoAndLocation() throws Exception {
        loggedIn("S100", "ahmed");
        // Status Not is a visit not yet checked in: the check-in camera starts enabled, check-out
        // starts disabled and the tabs start locked.
        MainActivity visit = openVisit("1001", "ACT-11", "Not");
        View cameraIn = visit.findViewById(R.id.checkInCamera), cameraOut = visit.findViewById(R.id.checkOutCamera);
        assertTrue(cameraIn.isEnabled());
        assertFalse(cameraOut.isEnabled());
        assertFalse(tabsUnlocked(visit));

        cameraIn.performClick();
        takePhoto(visit);
        assertTrue("the upload runs", visit.findViewById(R.id.progressbar).isShown());
        visit.onBackPressed();
        assertFalse("back is consumed while the upload runs", visit.isFinishing());
        waitFor("the check-in", () -> visit.findViewById(R.id.checkInPic).isShown());
        assertEquals(View.GONE, cameraIn.getVisibility());
        assertTrue(cameraOut.isEnabled());
        assertTrue(tabsUnlocked(visit));
        // The server keeps the coordinates as text, so they are compared with String.valueOf of
        // the doubles JobTestBase gave as the last known fix.
        Map<String, String> shop = api.shop("1001");
        assertEquals("Open", shop.get("Status"));
        assertEquals(String.valueOf(LATITUDE), shop.get("latitude"));
        assertEquals(String.valueOf(LONGITUDE), shop.get("longitude"));

        cameraOut.performClick();
        takePhoto(visit);
        waitFor("the check-out", () -> visit.findViewById(R.id.checkOutPic).isShown());
        // Check-out turns the status from Open to Finished and hides the progress bar again.
        assertEquals("Finished", api.shop("1001").get("Status"));
        assertFalse(visit.findViewById(R.id.progressbar).isShown());
    }

    // The camera app turns the phone, so the visit behind it is made again before the photo comes back
    @Test
    public void aVisitMadeAgainKeepsItsLockAndTakesThePhoto() throws Exception {
        loggedIn("S100", "ahmed");
        ActivityController<MainActivity> controller = visit("1005", "ACT-15", "Not");
        controller.get().findViewById(R.id.checkInCamera).performClick();
        // The camera request is taken before recreate, since the rebuilt activity does not start
        // one and the result must answer this intent.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        controller.recreate();
        idle();
        MainActivity visit = controller.get();
        // Rebuilding must not unlock the tabs of a visit that is still not checked in.
        assertFalse(tabsUnlocked(visit));
        takePhoto(request, visit);
        waitFor("the check-in", () -> visit.findViewById(R.id.checkInPic).isShown());
        assertEquals("Open", api.shop("1005").get("Status"));
        // After the check-in, a further rebuild must come up with the tabs unlocked.
        controller.recreate();
        idle();
        assertTrue(tabsUnlocked(controller.get()));
    }

    @Test
    public void aRefusedCheckInTellsAndKeepsTheCameraReady() throws Exception {
        loggedIn("S100", "ahmed");
        ActivityController<MainActivity> controller = visit("9999", "ACT-99", "Not");
        MainActivity visit = controller.get();
        View cameraIn = visit.findViewById(R.id.checkInCamera);
        cameraIn.performClick();
        takePhoto(visit);
        waitFor("the refusal", () -> "Check Internet or GPS should be opened moments ago".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cameraIn.isShown());
        assertTrue(cameraIn.isEnabled());
        assertFalse(visit.findViewById(R.id.checkOutCamera).isEnabled());
        assertFalse(visit.findViewById(R.id.progressbar).isShown());
        assertFalse(tabsUnlocked(visit));

        // Back from another app: the refusal is not told again
        int told = ShadowToast.shownToastCount();
        // A full pause, stop, start and resume cycle must not add a toast.
        controller.pause().stop().start().resume();
        idle();
        assertEquals(told, ShadowToast.shownToastCount());
    }

    @Test
    public void gpsOffDisablesTheCamerasAndAsksToOpenIt() {
        // GPS is off before the activity starts, so setup already sees it disabled.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        loggedIn("S100", "ahmed");
        // Even with status Open, where check-out would be the enabled camera, neither camera is
        // enabled while GPS is off.
        MainActivity visit = openVisit("1001", "ACT-11", "Open");
        assertFalse(visit.findViewById(R.id.checkInCamera).isEnabled());
        assertFalse(visit.findViewById(R.id.checkOutCamera).isEnabled());
        assertTrue(showsText(visit.getWindow().getDecorView(), "Open your Gps"));
    }
}
