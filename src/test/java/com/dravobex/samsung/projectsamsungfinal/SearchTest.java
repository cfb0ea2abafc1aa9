/*
 * Covers SearchActivity, which LunchActivity's all shops menu item starts. The first test starts
 * it with the Intent that LunchActivity recorded and waits for six shops. It then types three
 * queries into the toolbar SearchView, mixing lower and upper case; each must narrow the list to
 * one card with the expected title. Tapping the last match must start MainActivity with that
 * shop's SHOPID and ACTCODE, and clearing the query must bring all six back. The second test stops
 * the api before start and expects an Internet Problem toast.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.dravobex.samsung.projectsamsungfinal.adapters.ShopsRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends JobTestBase {

    @Test
    public void searchFiltersAllShopsCaseBlindAndOpensOne() {
        loggedIn("S100", "ahmed");
        LunchActivity lunch = launch();
        lunch.onOptionsItemSelected(new RoboMenuItem(R.id.all_shops));
        // Robolectric records a started activity instead of launching it, so the Intent is read
        // here and passed to buildActivity.
        Intent intent = shadowOf(lunch).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = start(Robolectric.buildActivity(SearchActivity.class, intent));
        RecyclerView list = search.findViewById(R.id.card_recycler_view_search);
        waitFor("all six shops", () -> list.getAdapter().getItemCount() == 6);
        Toolbar toolbar = search.findViewById(R.id.toolbar_search);
        // setQuery with submit false changes the text as typing would, without submitting the
        // query.
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search_button).getActionView();

        String[][] queries = {{"mcs-775", "Red Sea Hurghada"}, {"act-16", "Canal Digital Suez"}, {"GIZA", "Nile Mobile Giza"}};
        for (String[] query : queries) {
            searchView.setQuery(query[0], false);
            // The wait also needs the holder at position 0 to be bound with the right title, since
            // the count can reach one before the card is laid out.
            waitFor("one shop for " + query[0], () -> list.getAdapter().getItemCount() == 1
                    && list.findViewHolderForAdapterPosition(0) != null
                    && query[1].equals(((ShopsRecyclerView.ViewHolder) list.findViewHolderForAdapterPosition(0)).title.getText().toString()));
        }
        // After the loop only the GIZA match, Nile Mobile Giza, is left, so this click opens shop
        // 1002 with ACT-12.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opening = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opening.getComponent().getClassName());
        assertEquals("1002", opening.getStringExtra("SHOPID"));
        assertEquals("ACT-12", opening.getStringExtra("ACTCODE"));

        searchView.setQuery("", false);
        waitFor("all shops again", () -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aLostConnectionIsTold() {
        loggedIn("S100", "ahmed");
        // With the api stopped before the activity starts, its shop request fails, and the
        // activity reports that with a toast.
        api.stop();
        start(Robolectric.buildActivity(SearchActivity.class));
        waitFor("the toast", () -> "Internet Problem".equals(ShadowToast.getTextOfLatestToast()));
    }
}
