/*
 * Hosts either the login screen or the shop list in one fragment holder, choosing by whether an
 * access token is stored, and switches between them on login and logout. The app bar, with its
 * search and logout menu, is visible only in the logged-in state.
 */
package com.dravobex.samsung.projectsamsungfinal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;

public class LunchActivity extends BaseCustomAct implements LunchActivityFragment.OnLoginFragmentInteraction,
        ShopsFragment.OnShopsFragmentInteraction {
    Toolbar toolbar;
    private AppBarLayout mAppBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunch);
        toolbar = findViewById(R.id.toolbar);
        mAppBar = findViewById(R.id.appbarlayoutID);
        setSupportActionBar(toolbar);


        LoginSharedPreferences loginSharedPre = new LoginSharedPreferences(this);
        String token = loginSharedPre.getAccessToken();

        // An empty token means logged out: for example, after logout stores "", the next launch
        // shows the login fragment with the app bar left hidden.
        if("".equals(token)) {

            LunchActivityFragment lunchActivityFragment = new LunchActivityFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder_luncher,
                    lunchActivityFragment).commit();

        }else {
            ShopsFragment shopFragment = new ShopsFragment();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.fragment_holder_luncher, shopFragment).commit();
            mAppBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lunch, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        LoginSharedPreferences loginShaPre = new LoginSharedPreferences(this);
        String name = loginShaPre.getName();
        // The title is refreshed from the stored user name on every resume.
        setTitle(name);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.all_shops:
                Intent sintent = new Intent(LunchActivity.this, SearchActivity.class);

                startActivity(sintent);

                break;

            case R.id.logout:

                LunchActivityFragment loginFragment = new LunchActivityFragment();
                mAppBar.setVisibility(View.GONE);


                // Clearing the token makes onCreate choose the login screen next time, and
                // replace() removes the shop list from the holder now.
                LoginSharedPreferences l = new LoginSharedPreferences(LunchActivity.this);
                l.setAccessToken("");
                l.setPassword("");

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder_luncher,loginFragment).commit();


                Toast.makeText(LunchActivity.this, "Logout", Toast.LENGTH_SHORT).show();
                break;

            default:

                break;
        }
        return true;
    }


    @Override
    public void onLoginFragmentInteraction(Uri uri) {
        // Called by the login fragment after it has saved the token and name, so the title can be
        // read from preferences here.
        ShopsFragment shopsFragment = new ShopsFragment();
        mAppBar.setVisibility(View.VISIBLE);
        setTitle(new LoginSharedPreferences(this).getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder_luncher, shopsFragment).commit();
    }

    /**
     * Shop list interactions trigger no action in this activity.
     */
    @Override
    public void onShopsFragmentInteraction(Uri uri) {

    }

}
