/*
 * Hosts the four-page visit screen for one shop. It reads the shop id, ACT code and status from
 * the launching intent, builds a pager of Attendance, Visits, Feedback and Sales pages, and gives
 * each tab a custom icon-and-text view. Tab taps and swiping stay locked unless the status is
 * "Open" or "Finished". The status lives in static fields, is saved across re-creation, and is
 * updated from attendance events received over EventBus while the activity is started; each update
 * is also written into the adapter's bundle. The back button is first offered to attached
 * CustomFragment pages.
 */
package com.dravobex.samsung.projectsamsungfinal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.customfragment.CustomFragment;
import com.dravobex.samsung.projectsamsungfinal.customfragment.FBCollectFragment;
import com.dravobex.samsung.projectsamsungfinal.fpager.AttendanceFragment;
import com.dravobex.samsung.projectsamsungfinal.fpager.FeedbackFragment;
import com.dravobex.samsung.projectsamsungfinal.fpager.SalesFragment;
import com.dravobex.samsung.projectsamsungfinal.fpager.VisitsFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseCustomAct implements
        VisitsFragment.OnVisitsFragmentInteractionListener,
        FeedbackFragment.OnFBFragmentInteractionListener,
        TabLayout.OnTabSelectedListener,
        AttendanceFragment.OnFragmentAttendanceListener,
        SalesFragment.OnSalesFragmentInteractionListener,
        CollectEvidenceFragment.OnCollectFragmentListener,
        FBCollectFragment.OnFragmentInteractionListener{

    // Strings
    public static final String INTENT_EXTRA_MESSAGE = "SHOPID";
    /**
     * Key for the shop status, used both as an intent extra and as the saved-state key, so
     * onCreate can read the same value from either source.
     */
    public static final String INTENT_EXTRA_SHOP_STATE = "STATUS";
    public static final String INTENT_EXTRA_ACT_CODE_TITLE = "ACTCODE";

    // Intent Data
    public static String shop_id,ACTCode,status;

    // Fragment Actions Communication Code
    public static String communicationCode;

    // View Pager and Pager view Adapter
    private CustomViewPager viewPager;
    private PageCustomAdapter pageAdapter;
    private TabLayout mTabLayout;
    /**
     * The TabLayout's first child, the row holding one view per tab; making these children
     * clickable or not is what locks and unlocks tab taps.
     */
    private LinearLayout tabStrip;

    /**
     * Offers the press to each attached CustomFragment in the manager's list order. The first one
     * that returns true consumes it and stops the loop. Only when none does, or no CustomFragment
     * is attached, does the default back handling run.
     */
    @Override
    public void onBackPressed() {

        boolean state = false;

        // Each Fragment bound to method onBackPressed to Handle Button Pressed
        // by return true or false we can handle if the fragment need from the act to take this physical button or not
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        for (Object fragment : fragmentList){

            // Fragments of any other type are skipped and can never consume the press.
            if (fragment instanceof CustomFragment){

                state = ((CustomFragment)fragment).onBackButtonPressed();

                if (state){

                    break;
                }
            }
        }

        if (!state){

            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Replace ActionBar with ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        // Getting Intent Data
        Intent intent = getIntent();
        shop_id = intent.getStringExtra(INTENT_EXTRA_MESSAGE);
        ACTCode = intent.getStringExtra(INTENT_EXTRA_ACT_CODE_TITLE);
        // Made again (turned, or restored after the process was killed): the state as it last was
        status = savedInstanceState == null ? intent.getStringExtra(INTENT_EXTRA_SHOP_STATE) : savedInstanceState.getString(INTENT_EXTRA_SHOP_STATE);


        //Initializing the TabLayout
        mTabLayout = findViewById(R.id.tabViewID);

        // CustomViewPager for external set page enable and disable
        viewPager = findViewById(R.id.pager);
        // Bundle send to AttendanceFragment
        Bundle bundle = new Bundle();
        // putting Status to send
        bundle.putString("status",status);

        // The adapter keeps this bundle, so later setStatus calls change the status that a newly
        // created Attendance page receives.
        pageAdapter = new PageCustomAdapter(this, getSupportFragmentManager(),bundle);
        viewPager.setAdapter(pageAdapter);

        // setupWithViewPager creates one tab per adapter page, here four, so getTabAt(0..3) below
        // find tabs; it must run after setAdapter.
        mTabLayout.setupWithViewPager(viewPager);

        // Communication Code = ACT Code Which bind Shop ID inside UI
        communicationCode = ACTCode;

        // For an ACTCode of "12", the title reads "ACT # 12".
        setTitle("ACT # " + ACTCode);

        // All four tabs share one layout; the text and icon are filled in per tab below.
        mTabLayout.getTabAt(0).setCustomView(R.layout.tabitemview);
        mTabLayout.getTabAt(1).setCustomView(R.layout.tabitemview);
        mTabLayout.getTabAt(2).setCustomView(R.layout.tabitemview);
        mTabLayout.getTabAt(3).setCustomView(R.layout.tabitemview);

        View tab0_view = mTabLayout.getTabAt(0).getCustomView();
        TextView text0_view = tab0_view.findViewById(R.id.textID);
        ImageView img0_view = tab0_view.findViewById(R.id.imageID);
        text0_view.setText("Attendance");
        text0_view.setTextSize(18);
        img0_view.setImageDrawable(getResources().getDrawable(R.drawable.attendance));

        View tab1_view = mTabLayout.getTabAt(1).getCustomView();
        TextView text1_view = tab1_view.findViewById(R.id.textID);
        ImageView img1_view = tab1_view.findViewById(R.id.imageID);
        text1_view.setText("Visits");
        text1_view.setTextSize(18);
        img1_view.setImageDrawable(getResources().getDrawable(R.drawable.visits));

        View tab2_view = mTabLayout.getTabAt(2).getCustomView();
        TextView text2_view = tab2_view.findViewById(R.id.textID);
        ImageView img2_view = tab2_view.findViewById(R.id.imageID);
        text2_view.setText("Feedback");
        text2_view.setTextSize(18);
        img2_view.setImageDrawable(getResources().getDrawable(R.drawable.feedback));

        View tab3_view = mTabLayout.getTabAt(3).getCustomView();
        TextView text3_view = tab3_view.findViewById(R.id.textID);
        ImageView img3_view = tab3_view.findViewById(R.id.imageID);
        text3_view.setText("Total Sales");
        text3_view.setTextSize(18);
        img3_view.setImageDrawable(getResources().getDrawable(R.drawable.sales));

        // Getting The Linear View
        tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        // Only "Open" or "Finished" unlock the pages. Any other status leaves the pager on its
        // first page, the Attendance page, with swiping and tab taps off until
        // onFragmentAttendance re-enables them. status must be non-null here because equals is
        // called on it.
        if (status.equals("Open") || status.equals("Finished")) {
            onFragmentAttendance();
        }
        else {
            tabStrip.setEnabled(false);
            viewPager.setPagingEnabled(false);
            // Disabling the strip does not disable its children, so each tab view is also made
            // unclickable.
            for(int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setClickable(false);
            }
        }

    }

    /**
     * Stores the current status, so a re-created activity uses it rather than the value in the
     * launching intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_EXTRA_SHOP_STATE, status);
    }

    // Create the Menu Bar for the Navigation
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    // Item Select
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Shows the evidence dialog for the current shop through the support fragment manager.
            case R.id.visit_cancel:
                FragmentManager fm = getSupportFragmentManager();
                // a null type opens the evidence dialog as the cancel-visit dialog
                CollectEvidenceFragment cancelFragment = CollectEvidenceFragment.newInstance(null, shop_id);
                cancelFragment.show(fm, "Cancel_Dialog_Fragment");
                break;
        }

        // Returns true for every item, so items not handled here are still reported as consumed
        // and never reach super.
        return true;
    }

    // Listener Section

    @Override
    public void onVisitsFragmentInteraction(Uri uri) {

    }

    /**
     * The tab callbacks are empty; page and tab syncing comes from setupWithViewPager instead.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; events posted while the activity is stopped are
        // not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    // New Status from AttendanceFragment Checkin Checkout
    public void setStatus(String state){
        status = state;
        // Only the stored status and the bundle for future Attendance pages change here; the tab
        // lock is changed only by onFragmentAttendance and onCreate.
        pageAdapter.setState(state);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration is required for onMessageEvent to receive attendance status changes.
        EventBus.getDefault().register(this);
    }

    // Getting The New State And Change UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AttendanceFragment.MessageChangeStateEvent event) {

        // ThreadMode.MAIN runs this on the UI thread whatever thread posted the event, so the
        // adapter bundle is updated from the main thread.
        setStatus(event.message);
    }

    /**
     * Reverses the lock from onCreate by enabling swiping, the strip and taps on every tab view.
     * onCreate calls it for Open and Finished shops, and it also serves as the AttendanceFragment
     * listener callback.
     */
    @Override
    public void onFragmentAttendance() {
        viewPager.setPagingEnabled(true);
        tabStrip.setEnabled(true);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(true);
        }
    }

    // Method Not Used Right Now
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFBFragmentInteraction(Uri uri) {

    }

    @Override
    public void onSalesFragmentInteraction(Uri uri) {

    }

    @Override
    public void onCollectFragmentInteraction(Uri uri) {

    }

}
