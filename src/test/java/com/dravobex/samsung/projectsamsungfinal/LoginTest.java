/*
 * Drives LunchActivity's login screen through Robolectric. Each login test fills both fields with
 * enter and clicks the button, then checks the stored access token, the app bar's visibility and
 * the toasts that appear. The cases are: a good login that loads today's shops, a refused
 * password, no active network, and logout from a session that loggedIn prepares before launch.
 * Replies that arrive later are awaited with waitFor and a labelled condition. idle is used where
 * the effect should follow once queued work has run.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends JobTestBase {

    /**
     * Only types and clicks; it does not wait, so each caller waits for the outcome itself.
     */
    private void enter(LunchActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void logsInAndShowsTheShops() {
        LunchActivity activity = launch();
        assertTrue(activity.findViewById(R.id.loginButton).isShown());
        // Before login the app bar is GONE; the good-login test later expects it to be VISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.appbarlayoutID).getVisibility());

        enter(activity, "ahmed", "sun123");
        waitFor("the shops list", () -> activity.findViewById(R.id.recycler_shops) != null);
        // Runs any fragment transactions still queued, so the token, app bar and title checks see
        // the settled screen and not a half-switched one.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The token is stored with surrounding double quotes, so the expected value is the quoted
        // string and not bare S100.
        assertEquals("\"S100\"", new LoginSharedPreferences(activity).getAccessToken());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appbarlayoutID).getVisibility());
        // The list view exists before its items arrive, so the count of 4 is awaited rather than
        // asserted.
        waitFor("today's visits", () -> ((RecyclerView) activity.findViewById(R.id.recycler_shops)).getAdapter().getItemCount() == 4);
        assertEquals("ahmed", activity.getTitle().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheButtonComesBack() {
        LunchActivity activity = launch();
        enter(activity, "ahmed", "wrong");
        // Checked right after the click: the button is disabled while the login is still pending,
        // and is enabled again only after the refusal toast, so these three checks depend on their
        // order.
        assertFalse(activity.findViewById(R.id.loginButton).isEnabled());
        waitFor("the refusal", () -> "Check you info!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());
        // A refused login leaves the token empty.
        assertEquals("", new LoginSharedPreferences(activity).getAccessToken());
    }

    @Test
    public void withoutNetworkAsksToOpenIt() {
        // A null active network makes the connectivity manager report no connection. It is set
        // before launch so the activity sees it from the start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LunchActivity activity = launch();
        enter(activity, "ahmed", "sun123");
        idle();
        // The prompt is searched for by its text anywhere in the window. Unlike a refused
        // password, the button is left enabled.
        assertTrue(showsText(activity.getWindow().getDecorView(), "Open Internet"));
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void logoutClearsTheTokenAndShowsTheForm() {
        // With a token already saved, the activity opens straight on the shops list, as the next
        // two checks confirm.
        loggedIn("S100", "ahmed");
        LunchActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.recycler_shops));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appbarlayoutID).getVisibility());

        // Calls the menu handler directly with a RoboMenuItem, so no options menu has to be
        // inflated or clicked.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        idle();
        assertEquals("Logout", ShadowToast.getTextOfLatestToast());
        assertEquals("", new LoginSharedPreferences(activity).getAccessToken());
        assertTrue(activity.findViewById(R.id.loginButton).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.appbarlayoutID).getVisibility());
    }
}
