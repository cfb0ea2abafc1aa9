/*
 * Each test gets a fresh ApiServer read from a data file, which the app reaches through the JVM's
 * HTTP proxy settings, plus the permissions, GPS fix and camera app set up in setUpDevice. Helpers
 * log an officer in, start LunchActivity or a visit's MainActivity, answer camera requests with a
 * small JPEG, turn the visit's pager, look for visible text and idle the main looper until a
 * condition holds. Every activity started through start is remembered, so tear-down can destroy it
 * before clearing EventBus's sticky events and stopping the server.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Runs the app under Robolectric against the API stand-in, with the device's part done here: the
 * granted permissions, GPS with a last known location, and a camera app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /**
     * The fix handed to GPS in setUpDevice; the check-in tests compare the server's stored
     * coordinates with these values.
     */
    static final double LATITUDE = 30.0444, LONGITUDE = 31.2357;

    protected ApiServer api;
    protected Application app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpDevice() throws Exception {
        // Each test has its own files folder, which FileProvider would otherwise remember from the first
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence setAccessible and get(null).
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Port 0 is passed, and the port actually in use is read back with port() for the proxy
        // setting.
        api = ApiServer.start(0, Paths.get("stubs/server/data.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(LATITUDE);
        last.setLongitude(LONGITUDE);
        // Stamped with the current time so the fix is recent when a visit reads it.
        last.setTime(System.currentTimeMillis());
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the package manager reports a camera
        // app for the capture intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void tearDownDevice() {
        for (ActivityController<?> controller : started) {
            try {
                // Each remembered activity goes through pause, stop and destroy; an exception is
                // swallowed so the others are still torn down and the server still stops.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // the activity had finished
            }
        }
        // The default bus lives for the whole process, so sticky events posted in one test would
        // otherwise reach the next.
        EventBus.getDefault().removeAllStickyEvents();
        api.stop();
    }

    // The officer as a successful login leaves him: GetSfoID's JSON string as the token
    protected void loggedIn(String sfoCode, String name) {
        LoginSharedPreferences login = new LoginSharedPreferences(app);
        // For code S100 the token is the six characters "S100", both quotes included.
        login.setAccessToken("\"" + sfoCode + "\"");
        login.setName(name);
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    protected LunchActivity launch() {
        return start(Robolectric.buildActivity(LunchActivity.class));
    }

    // MainActivity as a tap on a visit's card starts it
    protected MainActivity openVisit(String shopId, String actCode, String status) {
        return visit(shopId, actCode, status).get();
    }

    protected ActivityController<MainActivity> visit(String shopId, String actCode, String status) {
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("SHOPID", shopId).putExtra("ACTCODE", actCode).putExtra("STATUS", status);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        start(controller);
        return controller;
    }

    protected static void idle() {
        // Advances the main looper's clock by 20 ms and runs what falls due; later tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // Idles the main looper, where Retrofit's callbacks and EventBus's MAIN events arrive, until the condition holds
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A ten-second real-time limit, since the server's replies come in on other threads; the
        // loop sleeps 10 ms between idles.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met at the last moment still passes.
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // The camera app's part: writes a JPEG to the file the app asked for and answers RESULT_OK
    protected void takePhoto(Activity activity) throws IOException {
        takePhoto(shadowOf(activity).getNextStartedActivityForResult(), activity);
    }

    // The same for a request that the activity, or the one made again in its place, asked for
    protected void takePhoto(ShadowActivity.IntentForResult request, Activity activity) throws IOException {
        // The app names its file in EXTRA_OUTPUT as a FileProvider URI whose last segment is the
        // file's name in the pictures folder, which is where the JPEG is written.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivered after the stream is closed, so the app finds a complete file.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    // Turns the visit's pager to the page and answers the page's fragment
    protected static <F extends Fragment> F tab(MainActivity visit, int page, Class<F> type) {
        ((CustomViewPager) visit.findViewById(R.id.pager)).setCurrentItem(page);
        idle();
        // Answers the first fragment of the given class among the activity's fragments; if there
        // is none, the page was not created.
        for (Fragment fragment : visit.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    protected static boolean showsText(View view, String text) {
        // Matches visible TextViews, Buttons and EditTexts included, whose text is exactly the
        // given text, searching depth first through every view group.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
