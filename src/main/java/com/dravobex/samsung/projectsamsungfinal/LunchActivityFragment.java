/*
 * Login screen: it checks connectivity, sends the entered username and password, and on success
 * stores the returned token, name and password before notifying the host activity. The network
 * reply travels as a sticky EventBus event, so a reply that arrives while the fragment is stopped
 * is delivered when it starts again. The login button stays disabled from the request until an
 * error path enables it again. Each resume also requests fine location permission if it is not yet
 * granted.
 */
package com.dravobex.samsung.projectsamsungfinal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;
import com.dravobex.samsung.projectsamsungfinal.internet.GenerateService;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LunchActivityFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LoginAct";
    private AVLoadingIndicatorView indicator;

    private EditText mETUsername;
    private EditText mETPassword;
    private Button mLoginButton;
    RelativeLayout layout;
    private LoginSharedPreferences loginPreference;

    private OnLoginFragmentInteraction mListener;

    private String userPass;
    private String userName;
    /**
     * Request code passed with the location permission request.
     */
    private int REQUEST_LOCATION = 1919;

    public LunchActivityFragment() {
    }

    /**
     * Hides the loading indicator and notifies the host; LunchActivity reacts by replacing this
     * fragment with the shop list.
     */
    public void onLoginButtonPressed(Uri uri) {

        indicator.hide();
        if (mListener != null) {
            mListener.onLoginFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnLoginFragmentInteraction; any other context makes attaching
        // throw a RuntimeException.
        if (context instanceof OnLoginFragmentInteraction) {
            mListener = (OnLoginFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnShopsFragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lunch, container, false);
        mLoginButton = v.findViewById(R.id.loginButton);
        mLoginButton.setOnClickListener(this);

        mETUsername = v.findViewById(R.id.username);

        layout = v.findViewById(R.id.relative_login);

        mETPassword = v.findViewById(R.id.password);

        loginPreference = new LoginSharedPreferences(getContext());

        indicator = v.findViewById(R.id.indicatorID);

        return v;

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.loginButton:

                // Without an active network, only a Snackbar that stays until dismissed is shown,
                // and no request is made.
                if (!isNetworkAvailable()) {
                    Snackbar.make(layout, "Open Internet", Snackbar.LENGTH_INDEFINITE).show();
                } else {
                    // Disabling the button blocks duplicate requests while one is pending; the
                    // error paths in onMessageEvent enable it again.
                    mLoginButton.setEnabled(false);

                    loginByInternet();
                }

                break;
            default:
                break;
        }

    }

    /*
     * Requests the access token for the entered credentials; the result is
     * delivered as a sticky MessageLoginSpec event.
     * */
    private void loginByInternet() {
        // The entered values are kept in fields so the success handler can save them along with
        // the token.
        userName = mETUsername.getText().toString();
        userPass = mETPassword.getText().toString();
        indicator.show();
        final GenerateService gService = new GenerateService();

        gService.getAPI().getSFOID(userName, userPass).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The whole Retrofit response goes into the event; the subscriber reads its
                    // body later.
                    EventBus.getDefault().postSticky(new MessageLoginSpec("logged", response));
                } else {
                    EventBus.getDefault().postSticky(new MessageLoginSpec("infoProb", response));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                EventBus.getDefault().postSticky(new MessageLoginSpec("failure", null));
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume until permission is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
            return;
        }
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null network info means no active network, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnLoginFragmentInteraction {
        void onLoginFragmentInteraction(Uri uri);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here also delivers any sticky login result posted while the fragment was
        // stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageLoginSpec event) {
        // Consume the sticky event so it is not replayed to a later login screen
        EventBus.getDefault().removeStickyEvent(event);
        // Example: a successful reply saves the token, name and password and moves on to the shop
        // list; an HTTP error gives "infoProb" and a toast; a network failure gives "failure" and
        // only enables the button again.
        if (event.message == "logged") {
            try {
                // The token is the raw text of the response body. Reading it can throw
                // IOException, in which case nothing is saved and the user can try again.
                String sfoCode = event.response.body().string();
                loginPreference.setAccessToken(sfoCode);
                loginPreference.setName(userName);
                loginPreference.setPassword(userPass);
                onLoginButtonPressed(null);
            } catch (IOException e) {
                e.printStackTrace();
                indicator.hide();
                mLoginButton.setEnabled(true);
            }
        } else if (event.message == "infoProb") {

            Toast.makeText(getActivity(), "Check you info!", Toast.LENGTH_SHORT).show();

            indicator.hide();
            mLoginButton.setEnabled(true);


        } else if (event.message == "failure") {
            Log.d(TAG, "onFailure: get called!!");

            indicator.hide();
            mLoginButton.setEnabled(true);

        }
    }

    /**
     * Static event type carrying the outcome string and the Retrofit response, which is null for
     * "failure".
     */
    public static class MessageLoginSpec {
        public final String message;
        public final Response<ResponseBody> response;

        public MessageLoginSpec(String message, Response<ResponseBody> response) {
            this.message = message;
            this.response = response;
        }
    }

}
