/*
 * Lists the current user's shops. onCreate builds an empty list adapter and starts an asynchronous
 * Retrofit request. A successful result is posted on EventBus and picked up by onMessageEvent,
 * which fills the adapter and keeps the list for click checks. Tapping a shop opens MainActivity
 * with its id, ACT code and status, unless another visit is open and the tapped shop isn't "Open".
 * The toolbar search field filters the adapter as the text changes.
 */
package com.dravobex.samsung.projectsamsungfinal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dravobex.samsung.projectsamsungfinal.adapters.ShopsRecyclerView;
import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;
import com.dravobex.samsung.projectsamsungfinal.internet.GenerateService;
import com.dravobex.samsung.projectsamsungfinal.pojos.MessageEvent;
import com.dravobex.samsung.projectsamsungfinal.pojos.ShopsVisits;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements ShopsRecyclerView.RecyclerViewClickListener{

    private RecyclerView mRecyclerView;
    private ShopsRecyclerView mAdapter;
    /**
     * The last list delivered by onMessageEvent; while it is still null, recyclerViewListClicked
     * ignores clicks.
     */
    private List<ShopsVisits> commingData;

    private LoginSharedPreferences loginSharedPreferences;


    @Override
    public void onStart(){
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Mirrors the registration in onStart; a load that finishes while the activity is stopped
        // posts an event that this activity does not receive.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Create LoginSharedPreferences
        loginSharedPreferences = new LoginSharedPreferences(this);

        // Replace ActionBar with ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);

        // Init RecyclerView
        initViews();

        // calling method LoadAllShops() to get all shops
        LoadAllShops();

        // set Adapter and set Click listener for side list view item
        mAdapter = new ShopsRecyclerView(new ArrayList<ShopsVisits>(0), this, this);
        // The adapter is set after LoadAllShops is called. This works because the request is only
        // enqueued there, and its result arrives through a callback after onCreate returns, when
        // mAdapter already exists.
        mRecyclerView.setAdapter(mAdapter);
    }



    private void LoadAllShops(){

        // The stored access token is sent as the SFO query value.
        String SFO = loginSharedPreferences.getAccessToken();
        String Url = "http://api.example/api/Samsung/GetShop?SFO=" + SFO;
        // trim strips whitespace only at the two ends of the whole URL, so only a token's trailing
        // spaces go; a token "ab " yields a URL ending in "SFO=ab".
        String Custom_Test_Building_URL = Url.trim();

        // Creation Retrofit Service and putting Connection String with SFO
        new GenerateService().getAPI().getDailyVisit(Custom_Test_Building_URL).enqueue(new Callback<List<ShopsVisits>>() {
            @Override
            public void onResponse(Call<List<ShopsVisits>> call, Response<List<ShopsVisits>> response) {

                // Unsuccessful HTTP responses are dropped: no event is posted and the list stays
                // as it was.
                if(response.isSuccessful()){

                    Log.d("ttt", "onResponse: " + String.valueOf(response.body()));
                    // Getting Response List
                    List<ShopsVisits> shops = response.body();

                    // Sending loaded shops to the subscriber
                    EventBus.getDefault().post(new MessageEvent(shops));
                }
            }

            @Override
            public void onFailure(Call<List<ShopsVisits>> call, Throwable t) {
                // Network or conversion failures only show a toast; no retry is made.
                Toast.makeText(SearchActivity.this, "Internet Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {

        mRecyclerView = findViewById(R.id.card_recycler_view_search);
        // Tells the RecyclerView that item changes don't alter its own size, so it can skip
        // re-measuring itself when the data changes.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);


    }

    // Getting the loaded shops list and set it
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // Made visible whenever a result arrives, even an empty list.
        mRecyclerView.setVisibility(View.VISIBLE);

        // Set Data and notify this to SearchRecycleView
        mAdapter.setDataAndNotify(event.message);

        // This is the full loaded list as delivered, independent of any search filter applied to
        // the adapter.
        commingData = event.message;
    }

    // Method On Card View Click
    @Override
    public void recyclerViewListClicked(View v, int position,String ShopID,String ACTCODE,String status) {

        if (commingData != null){

            // Method To Check If there is Open Visite or not
            boolean isThereOpen = LoginSharedPreferences.checkAnyOpen(commingData);
            // When checkAnyOpen returns true, only a shop whose own status is "Open" may be
            // opened. For example, tapping a "Finished" shop then shows the toast and starts
            // nothing.
            if (isThereOpen){
                // if this open go to the intent
                if (status.equals("Open")){
                    Intent openingIntent = new Intent(this, MainActivity.class);
                    // The same three keys MainActivity reads in onCreate; the status decides
                    // whether its tabs start unlocked.
                    openingIntent.putExtra(MainActivity.INTENT_EXTRA_MESSAGE, ShopID);
                    openingIntent.putExtra(MainActivity.INTENT_EXTRA_ACT_CODE_TITLE, ACTCODE);
                    openingIntent.putExtra(MainActivity.INTENT_EXTRA_SHOP_STATE, status);
                    startActivity(openingIntent);
                }
                // otherwise show this toast
                else {
                    Toast.makeText(this, "Please Finish First ACT#: " + ACTCODE, Toast.LENGTH_SHORT).show();
                }
            }
            // other wise because there is no open just let him go
            else{
                // calling the new MainActivity Screen and sending Open Data (ShopID,ACTCODE,Status)
                Intent openingIntent = new Intent(this, MainActivity.class);
                openingIntent.putExtra(MainActivity.INTENT_EXTRA_MESSAGE, ShopID);
                openingIntent.putExtra(MainActivity.INTENT_EXTRA_ACT_CODE_TITLE, ACTCODE);
                openingIntent.putExtra(MainActivity.INTENT_EXTRA_SHOP_STATE, status);
                startActivity(openingIntent);

            }


        }


    }

    // Setting search Menu Item in Action Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Setting Search Method
        MenuItem search = menu.findItem(R.id.search_button);
        // Retrieves the support SearchView declared as the item's action view; any other action
        // view class would fail this cast.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        search(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Defers to the default handling; no menu_search item is handled here.
        return super.onOptionsItemSelected(item);
    }

    // Search Method
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView run its default submit handling; filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Attempting to filter from mAdapter When Text Change
                if (mAdapter != null){
                    // Filter.filter works asynchronously and applies to whatever data the adapter
                    // currently holds.
                    mAdapter.getFilter().filter(newText);
                }

                // Returning true marks the text change as handled.
                return true;
            }
        });
    }

}
