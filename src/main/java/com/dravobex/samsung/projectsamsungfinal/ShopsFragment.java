/*
 * Shows the logged-in user's daily shop visits, fetched with Retrofit and handed back to the
 * fragment over EventBus rather than applied directly. Both onResume and the pull-to-refresh
 * gesture send the same GET request, and a successful body is posted as a MessageEvent.
 * onMessageEvent receives it on the main thread, but only while the fragment is registered between
 * onStart and onStop. It passes the list to the adapter and keeps it in the static commingData.
 * Tapping a row opens MainActivity for that shop, and onResume also checks the location providers.
 */
package com.dravobex.samsung.projectsamsungfinal;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dravobex.samsung.projectsamsungfinal.adapters.ShopsRecyclerView;
import com.dravobex.samsung.projectsamsungfinal.helpers.CustomLinearLayoutManager;
import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;
import com.dravobex.samsung.projectsamsungfinal.internet.GenerateService;
import com.dravobex.samsung.projectsamsungfinal.pojos.MessageEvent;
import com.dravobex.samsung.projectsamsungfinal.pojos.MessageEventAttendence;
import com.dravobex.samsung.projectsamsungfinal.pojos.ShopsVisits;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ShopsFragment.OnShopsFragmentInteraction} interface
 * to handle interaction events.
 * Use the {@link ShopsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShopsFragment extends Fragment implements ShopsRecyclerView.RecyclerViewClickListener, View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code sent with the storage permission request, so the permission result can be
     * matched to this request.
     */
    private static final int PERMISSION_ASKED = 111;
    private DrawerLayout mDrawerLayout;
    private String[] mPlanetTitles;
    private OnShopsFragmentInteraction mListener;
    private RecyclerView mRecyclerView;
    private String mParam1;
    private String mParam2;
    private LoginSharedPreferences loginSharedPreferences;
    ShopsRecyclerView shopsAdapter;
    List<ShopsVisits> shopsVisits;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so it is shared by every instance and outlives the view; holds the last list
     * received by onMessageEvent and is null until the first one arrives. recyclerViewListClicked
     * reads it to decide whether an act is open.
     */
    private static List<ShopsVisits> commingData;


    private View mViewState;

    /**
     * Both values go into the arguments bundle because the framework recreates fragments through
     * the empty constructor; onCreate reads them back from there.
     */
    public static ShopsFragment newInstance(String param1, String param2) {
        ShopsFragment fragment = new ShopsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ShopsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Supplies the access token that every visits request sends as the SFO code.
        loginSharedPreferences = new LoginSharedPreferences(getContext());
        // The sticky login event is only consumed here. Removing it from EventBus's sticky cache
        // stops it from being delivered again to subscribers that register later.
        LunchActivityFragment.MessageLoginSpec evt = EventBus.getDefault().getStickyEvent(LunchActivityFragment.MessageLoginSpec.class);
        // Better check that an event was actually posted before
        if (evt != null) {
            EventBus.getDefault().removeStickyEvent(LunchActivityFragment.MessageLoginSpec.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_shops, container, false);

        mRecyclerView = v.findViewById(R.id.recycler_shops);

        mViewState = v.findViewById(R.id.visitState);

        // pull to refresh reloads the visits
        mSwipeRefreshLayout = v.findViewById(R.id.swipe);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        // Sends the same request as queryDailyShops, but both callbacks also call
        // setRefreshing(false); without that the refresh spinner would never stop.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String sfoCode = loginSharedPreferences.getAccessToken();

                // The stored access token is appended as the SFO query parameter, and trim drops
                // whitespace at either end of the finished URL.
                String url_checkObjID = "http://shops.example/api/Samsung/GetShopVisit?SFO=" + sfoCode;
                url_checkObjID = url_checkObjID.trim();

                GenerateService GService = new GenerateService();
                Call<List<ShopsVisits>> call_checkObjID = GService.getAPI().getDailyVisit(url_checkObjID);
                call_checkObjID.enqueue(new Callback<List<ShopsVisits>>() {
                    @Override
                    public void onResponse(Call<List<ShopsVisits>> call, Response<List<ShopsVisits>> response) {
                        // A non-2xx response is ignored, so the list keeps its previous data.
                        if (response.isSuccessful()) {
                            Log.d("ttt", "onResponse: " + response.body());
                            List<ShopsVisits> sh = response.body();
                            // Posted rather than applied, so the adapter is only touched in
                            // onMessageEvent on the main thread. A plain post that arrives while
                            // the fragment is stopped and unregistered is dropped.
                            EventBus.getDefault().post(new MessageEvent(sh));
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<ShopsVisits>> call, Throwable t) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mRecyclerView.getContext(), "Internet Problem", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        // The request is made only when neither read nor write storage is granted; the answer
        // comes back under PERMISSION_ASKED.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_ASKED);
        }
        // The adapter starts on an empty list. setDataAndNotify later swaps in the received list
        // reference instead of filling this one.
        shopsVisits = new ArrayList<>();
        shopsAdapter = new ShopsRecyclerView(shopsVisits, this, getActivity());
        CustomLinearLayoutManager lm = new CustomLinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(shopsAdapter);

        // hide the list when there is no data
        if (shopsVisits == null) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onStart has registered for events, so the response always
        // has a subscriber and the list is reloaded each time the screen comes back to the front.
        queryDailyShops();
        // Clears any sticky attendance event so that subscribers registering later don't receive
        // it.
        EventBus.getDefault().removeStickyEvent(MessageEventAttendence.class);
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // isProviderEnabled can throw. Each provider is checked in its own try so one failure
        // doesn't skip the other, and a failed check counts as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The dialog appears only when both providers are off. Because it is built in onResume, it
        // appears again on each resume until location is turned on; Cancel only dismisses it.
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setMessage(R.string.gps_network_not_enabled);
            dialog.setPositiveButton(R.string.open_location_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                }
            });
            dialog.show();
        }
    }

    /**
     * Same request as the refresh listener, but it leaves the refresh indicator alone because no
     * swipe started it.
     */
    private void queryDailyShops() {
        String sfoCode = loginSharedPreferences.getAccessToken();
        Log.d("ASSFuck", "onResponse: querying daily shops");

        String url_checkObjID = "http://shops.example/api/Samsung/GetShopVisit?SFO=" + sfoCode;
        url_checkObjID = url_checkObjID.trim();

        GenerateService GService = new GenerateService();
        Call<List<ShopsVisits>> call_checkObjID = GService.getAPI().getDailyVisit(url_checkObjID);
        call_checkObjID.enqueue(new Callback<List<ShopsVisits>>() {
            @Override
            public void onResponse(Call<List<ShopsVisits>> call, Response<List<ShopsVisits>> response) {
                if (response.isSuccessful()) {
                    Log.d("ttt", "onResponse: " + response.body());
                    List<ShopsVisits> sh = response.body();
                    EventBus.getDefault().post(new MessageEvent(sh));
                }
            }

            @Override
            public void onFailure(Call<List<ShopsVisits>> call, Throwable t) {
                // A failure only shows a toast; the displayed list is left unchanged.
                Toast.makeText(mRecyclerView.getContext(), "Internet Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwards to the host activity; the logout case in onClick passes null as the Uri.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onShopsFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host doesn't implement the callback, instead of failing
        // later in onButtonPressed.
        if (context instanceof OnShopsFragmentInteraction) {
            mListener = (OnShopsFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnShopsFragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so it isn't used after detach.
        mListener = null;
    }

    /**
     * If checkAnyOpen reports an open act in the last received list, only a row whose status is
     * exactly "Open" can be entered, and any other row shows a toast with that tapped row's act
     * code. Example: with shop A Open and shop B Finished, tapping A starts MainActivity and
     * tapping B shows the toast.
     */
    @Override
    public void recyclerViewListClicked(View v, int position, String ShopID, String ACTCODE, String status) {
        boolean isThereOpen = LoginSharedPreferences.checkAnyOpen(commingData);
        // while an act is open, only the open one can be entered
        if (isThereOpen){

            if (status.equals("Open")){
                // MainActivity receives the shop ID, act code and status as extras.
                Intent openingIntent = new Intent(getContext(), MainActivity.class);
                openingIntent.putExtra(MainActivity.INTENT_EXTRA_MESSAGE, ShopID);
                openingIntent.putExtra(MainActivity.INTENT_EXTRA_ACT_CODE_TITLE, ACTCODE);
                openingIntent.putExtra(MainActivity.INTENT_EXTRA_SHOP_STATE, status);
                startActivity(openingIntent);
            }else {
                Toast.makeText(getContext(), "Please Finish First ACT#: "+ACTCODE, Toast.LENGTH_SHORT).show();
            }
        }else{
            // With no open act, any row opens with the same three extras.
            Intent openingIntent = new Intent(getContext(), MainActivity.class);
            openingIntent.putExtra(MainActivity.INTENT_EXTRA_MESSAGE, ShopID);
            openingIntent.putExtra(MainActivity.INTENT_EXTRA_ACT_CODE_TITLE, ACTCODE);
            openingIntent.putExtra(MainActivity.INTENT_EXTRA_SHOP_STATE, status);
            startActivity(openingIntent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the subscription tied to the
        // visible lifecycle and places registration before onResume's request.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Main-thread delivery is needed because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        mRecyclerView.setVisibility(View.VISIBLE);
        shopsAdapter.setDataAndNotify(event.message);
        // Stored for the open-act check made when a row is tapped.
        ShopsFragment.commingData = event.message;
    }

    @Override
    public void onClick(View view) {
        // Only the logout id is handled; it sends a null Uri to the host.
        switch (view.getId()) {
            case R.id.logout:
                onButtonPressed(null);
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnShopsFragmentInteraction {
        void onShopsFragmentInteraction(Uri uri);
    }
}
