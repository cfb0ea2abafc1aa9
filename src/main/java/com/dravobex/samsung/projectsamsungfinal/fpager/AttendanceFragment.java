/*
 * Records attendance check-in and check-out, each backed by a camera photo and the device's last
 * known location. A camera button starts the camera app on a new file, and the result handler
 * compresses that file and uploads it with the access token, shop id, purpose and coordinates. The
 * upload callback posts a sticky reply event, and onMessageEvent uses it to update the buttons and
 * photos, broadcast the new state and notify the host activity. Location arrives separately: the
 * Google API client connects in onStart and fills the coordinate fields in onConnected. A static
 * status string ("Not", "Open" or "Finished") decides which buttons are enabled.
 */
package com.dravobex.samsung.projectsamsungfinal.fpager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CheckableImageButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dravobex.samsung.projectsamsungfinal.MainActivity;
import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.customfragment.CustomFragment;
import com.dravobex.samsung.projectsamsungfinal.helpers.FileHelpers;
import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;
import com.dravobex.samsung.projectsamsungfinal.internet.GenerateService;
import com.dravobex.samsung.projectsamsungfinal.pojos.MessageEventAttendence;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs a host activity implementing OnFragmentAttendanceListener, and a "status" argument read in
 * onCreate.
 */
public class AttendanceFragment extends CustomFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = "Attendance_Act";
    /**
     * Request codes tell onActivityResult which photo the camera returned, 100 for check-out and
     * 111 for check-in.
     */
    private int REQUEST_IMAGE_CAPTURE_OUT = 100;
    private int REQUEST_IMAGE_CAPTURE_IN = 111;
    /**
     * Static, so every instance of this fragment shares one value; onCreate overwrites it from the
     * arguments, and the reply handler advances it to "Open" or "Finished".
     */
    private static String status;
    private CheckableImageButton mButtonCameraIn, mButtonCameraOut;
    private Button mButtonTimer;
    private ImageView mPhotoIn, mPhotoOut;
    private SharedPreferences mSharedPreferences;
    /**
     * Where the camera writes the photo: set in dispatchTakePictureIntent, read when the result
     * arrives, and kept across recreation through the saved state.
     */
    private File imageFile;
    private Realm realm;
    private GenerateService gService;
    private Uri fileUri;
    private ProgressBar mProgressBar;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code of the location permission request, matched in onRequestPermissionsResult.
     */
    private final static int SINGLE_PERMISSION = 106;

    /**
     * Filled by getLastLocation's success listener; they stay null until a fix arrives and are
     * uploaded as they are.
     */
    private String mLatitude, mLongitude;
    private ScrollView mScrollView;

    /**
     * Runs on the main thread because it touches views. The sticky reply is consumed here, so a
     * later registration does not deliver the same reply again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventAttendence event) {
        EventBus.getDefault().removeStickyEvent(event);
        //Reply from Server
        if (event.message == "checked") {
            //Make the window touchable again
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The type is the "Check" query parameter read back from the upload request, so it
            // matches the purpose the upload was sent with.
            if (event.type.equals("IN")) {
                status = "Open";
                mButtonCameraOut.setEnabled(true);
                mButtonCameraIn.setEnabled(false);
                mProgressBar.setVisibility(View.INVISIBLE);
                checkInSuccess();
                //Notify subscribers of the new state && start timer
                EventBus.getDefault().post(new MessageChangeStateEvent("Open"));
                onStartTimer();

            } else if (event.type.equals("OUT") && !status.equals("Not")) {
                status = "Finished";
                mButtonCameraIn.setEnabled(true);
                mButtonCameraOut.setEnabled(true);
                mProgressBar.setVisibility(View.INVISIBLE);
                checkOutSuccess();
                //Notify subscribers of the new state
                EventBus.getDefault().post(new MessageChangeStateEvent("Finished"));
            }
        } else if (event.message == "failed") {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (event.type.equals("IN")) {
                mButtonCameraOut.setEnabled(false);
                mButtonCameraIn.setEnabled(true);
                checkInFailed();
                mProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), "Check Internet or GPS should be opened moments ago", Toast.LENGTH_SHORT).show();
                // Reconnecting fires onConnected again, which reads a fresh last location before
                // the next attempt.
                mGoogleApiClient.reconnect();
            } else if (event.type.equals("OUT")) {
                Toast.makeText(getContext(), "Check Internet or GPS should be opened moments ago", Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.INVISIBLE);
                mButtonCameraOut.setEnabled(true);
                mButtonCameraIn.setEnabled(false);
                checkOutFailed();
            }
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        //Consume back press while an upload is in progress
        return mProgressBar.isShown();
    }

    /**
     * Implemented by the host activity; onAttach casts the context to it.
     */
    public interface OnFragmentAttendanceListener {
        void onFragmentAttendance();
    }

    private OnFragmentAttendanceListener mListener;

    public AttendanceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks the listener throws at once.
        if (context instanceof OnFragmentAttendanceListener) {
            mListener = (OnFragmentAttendanceListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAttendanceFragmentListener");
        }
    }

    /**
     * Called after a successful check-in; after onDetach the listener is null, so the call does
     * nothing.
     */
    public void onStartTimer() {
        //Notify the host activity
        if (mListener != null) {
            mListener.onFragmentAttendance();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting leads to onConnected and a location lookup. Registering here delivers any
        // sticky reply posted while the fragment was stopped.
        mGoogleApiClient.connect();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Pairs with onStart; a reply that arrives after this stays sticky until the next
        // registration.
        mGoogleApiClient.disconnect();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Posted with "Open" after a check-in and "Finished" after a check-out, for other subscribers.
     */
    public static class MessageChangeStateEvent {
        public final String message;

        public MessageChangeStateEvent(String message) {
            this.message = message;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gService = new GenerateService();
        // Built here and connected in onStart, so it exists before the first connect call.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mSharedPreferences = getActivity().getSharedPreferences("EventTimer", Context.MODE_PRIVATE);
        // The fragment must be created with arguments holding "status"; a null value makes
        // onCreateView throw on equals.
        status = getArguments().getString("status");
        sharedPrefeEdit = mSharedPreferences.edit();
        // Restores the photo file so a result that comes back after recreation still finds it.
        if (savedInstanceState != null) imageFile = (File) savedInstanceState.getSerializable("imageFile");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment may be made again while the camera app is open; the photo's file is kept here
        outState.putSerializable("imageFile", imageFile);
    }

    /**
     * Key under which onPause stores the chronometer base in the "EventTimer" preferences.
     */
    public static final String TIMER_VALUE_KEY = "VAL";
    private SharedPreferences.Editor sharedPrefeEdit;
    private Chronometer chronometer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_attendance, container, false);
        initializeView(v);
        // Builds the first view from status: "Finished" shows both photos, "Open" shows the
        // check-in photo and enables the check-out camera, anything else shows both cameras with
        // check-out disabled.
        if (status.equals("Finished")) {
            checkInSuccess();
            checkOutSuccess();
        } else if (status.equals("Open")) {
            checkInSuccess();
            checkOutFailed();
            mButtonCameraOut.setEnabled(true);
        } else {
            checkInFailed();
            checkOutFailed();
            mButtonCameraOut.setEnabled(false);
        }
        return v;
    }

    private void initializeView(View v) {
        mScrollView = v.findViewById(R.id.view_frag_id);
        mProgressBar = v.findViewById(R.id.progressbar);
        mPhotoIn = v.findViewById(R.id.checkInPic);
        mPhotoOut = v.findViewById(R.id.checkOutPic);
        mButtonCameraIn = v.findViewById(R.id.checkInCamera);
        mButtonCameraOut = v.findViewById(R.id.checkOutCamera);
        mButtonTimer = v.findViewById(R.id.timeButton);
        chronometer = v.findViewById(R.id.chronometerID);
        mButtonTimer.setEnabled(false);
        mButtonTimer.setOnClickListener(this);
        mButtonCameraIn.setOnClickListener(this);
        mButtonCameraOut.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Opened on each resume and closed in onPause, so the instance is valid only while
        // resumed.
        realm = Realm.getDefaultInstance();
        // Runs on each resume, so returning from the location settings screen re-enables the
        // buttons.
        checkGPSConnectivity();
    }

    private void checkGPSConnectivity() {
        //Check if GPS is closed
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            // An exception here leaves gps_enabled false, so it counts as GPS off.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }
        // With GPS off both cameras are disabled and an indefinite snackbar offers the location
        // settings.
        if (!gps_enabled) {
            mButtonCameraIn.setEnabled(false);
            mButtonCameraOut.setEnabled(false);
            Snackbar.make(mScrollView, "Open your Gps", Snackbar.LENGTH_INDEFINITE).setAction("GPS Activate", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            }).show();

        } else {
            mButtonCameraIn.setEnabled(true);
            // Check-out is enabled only once a check-in exists (status not "Not").
            if (!status.equals("Not")) {
                mButtonCameraOut.setEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The base is an elapsedRealtime value, stored so the timer can be resumed from it.
        sharedPrefeEdit.putLong(TIMER_VALUE_KEY, chronometer.getBase()).apply();
        realm.close();
    }

    @Override
    public void onClick(View view) {
        // The timer button is also wired to this listener but has no case, so its clicks do
        // nothing.
        int id = view.getId();
        switch (id) {
            case R.id.checkInCamera:
                dispatchTakePictureIntent(REQUEST_IMAGE_CAPTURE_IN);
                break;
            case R.id.checkOutCamera:
                dispatchTakePictureIntent(REQUEST_IMAGE_CAPTURE_OUT);
                // Refreshes the location while the camera is open, so the check-out upload uses a
                // newer fix.
                mGoogleApiClient.reconnect();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case (SINGLE_PERMISSION): {
                // The code of getLastLocation's permission request. On a grant, the location
                // settings screen is opened.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(gpsOptionsIntent);
                    mButtonCameraIn.setEnabled(true);
                    mButtonCameraOut.setEnabled(true);
                } else {
                    mButtonCameraIn.setEnabled(false);
                    mButtonCameraOut.setEnabled(false);
                    Snackbar.make(mScrollView, "Open your Gps", Snackbar.LENGTH_INDEFINITE).setAction("GPS Activate", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(gpsOptionsIntent);

                        }
                    }).show();

                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera leaves the buttons and touch state
        // unchanged.
        if (requestCode == REQUEST_IMAGE_CAPTURE_OUT && resultCode == Activity.RESULT_OK) {
            try {
                takeCareOfImageReviewAndCompressing("OUT");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE_IN && resultCode == Activity.RESULT_OK) {
            try {
                takeCareOfImageReviewAndCompressing("IN");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Compresses the photo in place, blocks touches, and uploads it; the touch block and progress
     * bar are lifted in onMessageEvent once the reply event arrives.
     */
    private void takeCareOfImageReviewAndCompressing(final String purpose) throws IOException {
        mProgressBar.setVisibility(View.VISIBLE);
        //Block touches while the upload is in progress
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // JPEG quality on the 0 to 100 scale; the compressed bytes overwrite the camera's file.
        int compressionRatio = 15;
        try {
            // If decoding fails, compress throws, the Throwable is logged, and the file is
            // uploaded as the camera wrote it.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
            FileOutputStream out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressionRatio, out);
            out.close();
        } catch (Throwable t) {
            Log.e("ERROR", "Error compressing file." + t.toString());
            t.printStackTrace();
        }
        LoginSharedPreferences lShared = new LoginSharedPreferences(getContext());
        String accessToken = lShared.getAccessToken();
        // Sent as the "UploadedImage" multipart part under the file's own name.
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        final MultipartBody.Part body = MultipartBody.Part.createFormData("UploadedImage", imageFile.getName(), reqFile);

        // Longitude is passed before latitude; either can be null if no location has been read
        // yet.
        gService.getAPI().postLocationCheck(accessToken, MainActivity.shop_id, purpose, mLongitude, mLatitude, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The purpose is read back from the "Check" query parameter of the sent request,
                // not captured from the enclosing method. The reply is sticky so a fragment
                // stopped during the upload still gets it.
                String typeOfRequest = response.raw().networkResponse().request().url().queryParameter("Check");
                if (response.isSuccessful()) {
                    EventBus.getDefault().postSticky(new MessageEventAttendence("checked", typeOfRequest));
                } else { //Failed
                    EventBus.getDefault().postSticky(new MessageEventAttendence("failed", typeOfRequest));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //Failed
                EventBus.getDefault().postSticky(new MessageEventAttendence("failed", call.request().url().queryParameter("Check")));
            }
        });
    }


    /**
     * Starts the camera app for the given request code, writing into a new file.
     */
    private void dispatchTakePictureIntent(int requestType) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles image capture, nothing happens and no result comes back.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = FileHelpers.createImageFile(getActivity());
                // Stored before the camera starts so the result handler knows which file to
                // compress.
                imageFile = photoFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                    fileUri = FileProvider.getUriForFile(getContext(), "com.dravobex.samsung.projectsamsungfinal.provider", photoFile);
                } else {
                    fileUri = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(takePictureIntent, requestType);
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected: ");
        // Each connect or reconnect triggers a new last-location read.
        getLastLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended: " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionSuspended: " + connectionResult.getErrorMessage());
    }

    @SuppressWarnings("MissingPermission")
    public void getLastLocation() {
        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Permission is only requested on Android M or newer, where it is asked at run time. The
        // last-location lookup below runs either way, and the grant result arrives later.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, SINGLE_PERMISSION);
            }
        }
        // The last location can be null when no fix is cached; the coordinate fields then keep
        // their previous values.
        locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    Log.d(TAG, "onSuccess: " + location.toString());
                    mLatitude = String.valueOf(location.getLatitude());
                    mLongitude = String.valueOf(location.getLongitude());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("MapDemoActivity", "Error trying to get last GPS location");
                e.printStackTrace();
            }
        });

    }

    /**
     * Success hides the camera button and shows the photo slot; the Failed helpers do the reverse.
     */
    private void checkInSuccess() {
        mButtonCameraIn.setVisibility(View.GONE);
        mPhotoIn.setVisibility(View.VISIBLE);
    }

    private void checkOutSuccess() {
        mButtonCameraOut.setVisibility(View.GONE);
        mPhotoOut.setVisibility(View.VISIBLE);
    }

    private void checkInFailed() {
        mPhotoIn.setVisibility(View.GONE);
        mButtonCameraIn.setVisibility(View.VISIBLE);
    }

    private void checkOutFailed() {
        mPhotoOut.setVisibility(View.GONE);
        mButtonCameraOut.setVisibility(View.VISIBLE);
    }
}
