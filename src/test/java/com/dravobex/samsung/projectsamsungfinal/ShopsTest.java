/*
 * Checks today's visit cards on LunchActivity and how tapping a card opens a visit in
 * MainActivity. card waits until the adapter holds the position, scrolls to it and waits for its
 * view holder, so callers can read rows not yet laid out. stripColour reads that card's visitState
 * background. checkInElsewhere posts an IN check-in through the app's own GenerateService API, and
 * pullToRefresh calls the refresh listener so the list reloads. Once card 1's visit shows as
 * opened, a tap on another card must be refused with a toast.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.adapters.ShopsRecyclerView;
import com.dravobex.samsung.projectsamsungfinal.internet.GenerateService;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShopsTest extends JobTestBase {

    private ShopsRecyclerView.ViewHolder card(LunchActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_shops);
        waitFor("the list", () -> list.getAdapter().getItemCount() > position);
        // RecyclerView creates holders only for rows on screen; without the scroll, a lower card's
        // holder would stay null and the wait would never succeed.
        list.scrollToPosition(position);
        waitFor("card " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return (ShopsRecyclerView.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private int stripColour(LunchActivity activity, int position) {
        // Assumes the strip's background is a ColorDrawable; any other drawable would throw
        // ClassCastException.
        return ((ColorDrawable) card(activity, position).visitState.getBackground()).getColor();
    }

    private int colour(int id) {
        return ContextCompat.getColor(app, id);
    }

    // Another device of the officer's checks in at the shop: the stand-in's state changes
    private void checkInElsewhere(String shopId) throws Exception {
        // Three arbitrary bytes serve as the image part; only the response code is checked.
        RequestBody photo = RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3});
        MultipartBody.Part part = MultipartBody.Part.createFormData("UploadedImage", "in.jpg", photo);
        // The call is executed and its code checked to be 200 before returning, so the check-in is
        // complete before the refresh that follows.
        assertEquals(200, new GenerateService().getAPI().postLocationCheck("S100", shopId, "IN", "31.2", "30.0", part).execute().code());
    }

    private void pullToRefresh(LunchActivity activity) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection, because setRefreshing(true)
        // does not call the listener. This ties the test to the support library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe))).onRefresh();
    }

    @Test
    public void todaysVisitsShowAsCardsAndPullToRefreshReloads() throws Exception {
        loggedIn("S100", "ahmed");
        LunchActivity activity = launch();
        ShopsRecyclerView.ViewHolder first = card(activity, 0);
        // Exactly four cards; cards 1 to 3 then cover three different strip colours.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycler_shops)).getAdapter().getItemCount());
        assertEquals("Nile Mobile Downtown", first.title.getText().toString());
        assertEquals("MCS # MCS-771", first.MCSCode.getText().toString());
        assertEquals("ACCOUNT # 501", first.ACCCode.getText().toString());
        assertEquals("ACT CODE : ACT-11", first.ACTCode.getText().toString());
        assertEquals(colour(R.color.not), stripColour(activity, 1));
        assertEquals(colour(R.color.finished), stripColour(activity, 2));
        assertEquals(colour(R.color.black), stripColour(activity, 3));

        checkInElsewhere("1002");
        pullToRefresh(activity);
        // Awaited because the reload finishes later; card 1 is shop 1002, the one just checked in,
        // and its strip turns to the opened colour.
        waitFor("the Open visit", () -> stripColour(activity, 1) == colour(R.color.opened));
    }

    @Test
    public void aTapOpensTheVisitUnlessAnotherIsOpen() throws Exception {
        loggedIn("S100", "ahmed");
        LunchActivity activity = launch();
        card(activity, 0).itemView.performClick();
        Intent opening = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opening.getComponent().getClassName());
        assertEquals("1001", opening.getStringExtra("SHOPID"));
        assertEquals("ACT-11", opening.getStringExtra("ACTCODE"));
        // STATUS carries the state of the tapped visit, Not for the first card.
        assertEquals("Not", opening.getStringExtra("STATUS"));

        MainActivity visit = start(Robolectric.buildActivity(MainActivity.class, opening));
        assertEquals("ACT # ACT-11", visit.getTitle().toString());
        TabLayout tabs = visit.findViewById(R.id.tabViewID);
        String[] titles = {"Attendance", "Visits", "Feedback", "Total Sales"};
        assertEquals(titles.length, tabs.getTabCount());
        // The TabLayout's first child is the strip that holds the tab views, so its children are
        // the clickable tabs; this relies on TabLayout's internal layout.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textID)).getText().toString());
            assertFalse("tabs are locked before check-in", strip.getChildAt(i).isClickable());
        }

        // Opening the visit above did not check in, so shop 1002 is opened from outside to reach
        // the case where another visit is open.
        checkInElsewhere("1002");
        pullToRefresh(activity);
        waitFor("the Open visit", () -> stripColour(activity, 1) == colour(R.color.opened));
        card(activity, 0).itemView.performClick();
        // The toast names ACT-11, the code of the card that was tapped, and no activity is
        // started.
        assertEquals("Please Finish First ACT#: ACT-11", ShadowToast.getTextOfLatestToast());
        // The earlier Intent has already been taken from the queue, so null here means this tap
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The open visit's own card still opens.
        card(activity, 1).itemView.performClick();
        assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("SHOPID"));
    }
}
