/*
 * Shows a dialog that either records evidence for a shop visit or cancels the visit with a reason,
 * depending on the first argument. The back key and outside taps do not close it. onCreateView
 * loads the spinner choices over the network and posts them on EventBus, and the onMessageEvent
 * handlers put them into the shared SpinnerAdapter; onItemSelected then keeps the chosen id and
 * name. The camera button writes a photo to a file, which is recompressed and previewed. Submit
 * uploads the note and photo as multipart data, storing a Realm copy first in evidence mode, and
 * the upload result comes back as a MessageEventSubmitEvidence event.
 */
package com.dravobex.samsung.projectsamsungfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CheckableImageButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravobex.samsung.projectsamsungfinal.adapters.SpinnerAdapter;
import com.dravobex.samsung.projectsamsungfinal.helpers.FileHelpers;
import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;
import com.dravobex.samsung.projectsamsungfinal.internet.GenerateService;
import com.dravobex.samsung.projectsamsungfinal.models.Evidence;
import com.dravobex.samsung.projectsamsungfinal.pojos.MessageEventEvidence;
import com.dravobex.samsung.projectsamsungfinal.pojos.MessageEventSubmitEvidence;
import com.dravobex.samsung.projectsamsungfinal.pojos.SamsungCancelReason;
import com.dravobex.samsung.projectsamsungfinal.pojos.SamsungEvidence;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.wang.avi.AVLoadingIndicatorView;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

public class CollectEvidenceFragment extends DialogFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private LoginSharedPreferences loginShaPrefe;


    /**
     * First argument: null selects cancel-visit mode, while "SAM" or "COMP" selects evidence mode;
     * it decides both the spinner content and which submit method runs.
     */
    private String mTypeOfFragment;
    private OnCollectFragmentListener mListener;
    private Spinner mSpinner;
    private TextView mTitle;
    private GenerateService gService;
    /**
     * Id of the selected spinner row, sent with evidence uploads; it stays 0 until onItemSelected
     * runs.
     */
    private long mEvidenceID;
    /**
     * Name of the selected evidence type, set only in evidence mode and stored in the local
     * Evidence record.
     */
    private String mEvidenceName;
    /**
     * Second argument; a null or empty value blocks both submit paths with a toast.
     */
    private String shopID;

    private Button mButtonSubmit;
    private Button mButtonCancel;
    private EditText mEditText;

    /**
     * One adapter serves both modes; its items are replaced when the network response event
     * arrives.
     */
    private SpinnerAdapter sAdapter;
    private List<SamsungEvidence> evidenceItems;
    private List<SamsungCancelReason> cancelListItems;

    CheckableImageButton mButtonCamera;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Set when the camera is launched and saved in onSaveInstanceState together with imageFile, so
     * a recreated dialog can still process the camera result.
     */
    private Uri fileUri;
    File imageFile;
    PhotoView mPhotoView;

    private AVLoadingIndicatorView avi;

    public CollectEvidenceFragment() {
        // Required empty public constructor
    }

    /**
     * Mode and shop id travel as arguments, so they are restored when the system recreates the
     * fragment; for example newInstance(null, id) opens cancel mode and newInstance("SAM", id)
     * opens Samsung evidence mode.
     */
    public static CollectEvidenceFragment newInstance(String param1, String param2) {
        CollectEvidenceFragment fragment = new CollectEvidenceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypeOfFragment = getArguments().getString(ARG_PARAM1);
            shopID = getArguments().getString(ARG_PARAM2);
        }

        gService = new GenerateService();

        loginShaPrefe = new LoginSharedPreferences(getContext());

        // Restores the photo file and Uri saved before a recreation, so onActivityResult still
        // knows which file the camera wrote.
        if (savedInstanceState != null) {
            imageFile = (File) savedInstanceState.getSerializable("imageFile");
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The dialog may be made again while the camera app is open; the photo is kept here
        outState.putSerializable("imageFile", imageFile);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_collect_evidence, container, false);
        mTitle = v.findViewById(R.id.evidenceTitle);
        mSpinner = v.findViewById(R.id.spinner_evidence);
        // With both flags off, the dialog closes only through dismiss(), called from the cancel
        // button, a successful submit or a failed list load.
        setCancelable(false);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setTitle("Add Evidence");

        mEditText = v.findViewById(R.id.completeText);
        mButtonSubmit = v.findViewById(R.id.evidencesubmit);
        mButtonCancel = v.findViewById(R.id.evidencecancel);

        mButtonSubmit.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);

        mButtonCamera = v.findViewById(R.id.imageButtonCollectId);
        mButtonCamera.setOnClickListener(this);
        mPhotoView = v.findViewById(R.id.photo_view);
        mPhotoView.setImageResource(R.drawable.placeholder);
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        avi = v.findViewById(R.id.aviloadingcollector);


        /*
        * The fragment type selects the mode:
        *  null   -> cancel visit with a reason
        *  "SAM"  -> samsung evidence
        *  "COMP" -> competition evidence
        * */
        String targetEndPoint = null;
        // Example: "COMP" gives targetEndPoint "comp" and the evidence branch; null leaves it null
        // and takes the cancel-reason branch, which does not use it.
        if ("SAM".equals(mTypeOfFragment)) {
            targetEndPoint = "samsung";
        }
        if ("COMP".equals(mTypeOfFragment)) {
            targetEndPoint = "comp";
        }
        if (mTypeOfFragment == null) {
            mTitle.setText("Cancel Reasons");

            cancelListItems = new ArrayList<>();
            sAdapter = new SpinnerAdapter(getContext(), cancelListItems, SpinnerAdapter.REA_TYPE);
            mSpinner.setAdapter(sAdapter);
            mSpinner.setOnItemSelectedListener(this);
            // The reply is not applied here but posted as MessageEventCancel, so the handler fills
            // the adapter on the main thread while the fragment is registered. Errors post a null
            // MessageEventEvidence, whose handler shows a toast and closes the dialog in this mode
            // too.
            gService.getAPI().getCancelReasonsList().enqueue(new Callback<List<SamsungCancelReason>>() {
                @Override
                public void onResponse(Call<List<SamsungCancelReason>> call, Response<List<SamsungCancelReason>> response) {
                    if (response.isSuccessful()) {
                        EventBus.getDefault().post(new MessageEventCancel(response.body()));
                    } else {
                        EventBus.getDefault().post(new MessageEventEvidence(null));

                    }
                }

                @Override
                public void onFailure(Call<List<SamsungCancelReason>> call, Throwable t) {
                    EventBus.getDefault().post(new MessageEventEvidence(null));
                }
            });


        } else {

            mTitle.setText("Evidence Type");
            evidenceItems = new ArrayList<>();
            sAdapter = new SpinnerAdapter(getContext(), evidenceItems, SpinnerAdapter.EVI_TYPE);
            mSpinner.setAdapter(sAdapter);


            mSpinner.setOnItemSelectedListener(this);

            // Same pattern for evidence types: success posts the list, and an HTTP error or
            // network failure posts null, which closes the dialog.
            gService.getAPI().getEvidenceList(targetEndPoint).enqueue(new Callback<List<SamsungEvidence>>() {
                @Override
                public void onResponse(Call<List<SamsungEvidence>> call, Response<List<SamsungEvidence>> response) {
                    if (response.isSuccessful()) {

                        EventBus.getDefault().post(new MessageEventEvidence(response.body()));
                    } else {
                        EventBus.getDefault().post(new MessageEventEvidence(null));
                    }
                }

                @Override
                public void onFailure(Call<List<SamsungEvidence>> call, Throwable t) {
                    EventBus.getDefault().post(new MessageEventEvidence(null));
                }
            });

        }


        return v;
    }

    /**
     * Forwards a Uri to the host activity when a listener is attached, and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onCollectFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnCollectFragmentListener; attaching to any other context throws
        // a RuntimeException at once.
        if (context instanceof OnCollectFragmentListener) {
            mListener = (OnCollectFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCollectFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.evidencesubmit:
                // Submit depends on the mode: null cancels the visit, and any other value uploads
                // evidence.
                if (mTypeOfFragment == null) {
                    submitCancelVisit();
                } else {
                    SubmitEvidence();
                }
                break;
            case R.id.evidencecancel:
                dismiss();

                break;
            case R.id.imageButtonCollectId:
                dispatchTakePictureIntent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Keeps the adapter's id for row i. The item is cast to SamsungEvidence only in evidence
        // mode, where the list holds evidence items; in cancel mode only the id is kept.
        mEvidenceID = adapterView.getAdapter().getItemId(i);
        if (mTypeOfFragment != null) {
            mEvidenceName = ((SamsungEvidence) adapterView.getAdapter().getItem(i)).getEvidenceName();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


/*
* Collecting Evidence classes and methods
* */

    private void dispatchTakePictureIntent() {
        // Nothing happens when no installed app can handle ACTION_IMAGE_CAPTURE.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // imageFile is set before the camera starts, so onActivityResult knows which file
                // to read. If creation throws, photoFile stays null and the camera is not
                // launched.
                photoFile = FileHelpers.createImageFile(getActivity());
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

                // EXTRA_OUTPUT makes the camera write the full-size photo into imageFile instead
                // of returning a thumbnail, which is why onActivityResult ignores the result
                // Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture triggers recompression and preview.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                takeCareOfImageReviewAndCompressing();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // No photo was taken: the empty file made for it is not sent
            imageFile = null;
            mPhotoView.setImageResource(R.drawable.placeholder);
        }
    }


    /* Recompresses the captured photo in place and shows it in the photo view */
    private void takeCareOfImageReviewAndCompressing() throws IOException {
        // The low quality setting trades image detail for a smaller upload file.
        int compressionRatio = 13; // JPEG quality (0-100)
        try {
            // The bitmap is decoded before the FileOutputStream is opened, because opening the
            // stream truncates the same file; the JPEG is then written back over it. Any error
            // here is logged, and the preview below is still loaded.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
            FileOutputStream out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressionRatio, out);
            out.close();
        } catch (Throwable t) {
            Log.e("ERROR", "Error compressing file." + t.toString());
            t.printStackTrace();
        }
        // Glide reads the file after the rewrite, so the preview shows the compressed image.
        Glide.with(this)
                .load(imageFile.getPath())
                .into(mPhotoView);

    }


    /**
     * Cancel mode needs a note, a shop id and a stored access token; it then uploads them together
     * with the photo file under the form field UploadImage.
     */
    private void submitCancelVisit() {
        String note = mEditText.getText().toString();
        String sfo = loginShaPrefe.getAccessToken();

        if (note == null || note.isEmpty() || shopID == null || shopID.isEmpty() || sfo.isEmpty() || sfo == null) {
            Toast.makeText(getActivity(), "Please Provide reason", Toast.LENGTH_SHORT).show();
        } else {
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), imageFile);

            MultipartBody.Part body = MultipartBody.Part.createFormData("UploadImage", imageFile.getName(), reqFile);
            // The reply comes after the dialog is dismissed, when it has no activity
            final Context context = getActivity().getApplicationContext();

            // The dialog is dismissed as soon as the request is queued. The later reply is posted
            // as a MessageEventSubmitEvidence event, or shown as a toast through the application
            // context on failure.
            gService.getAPI().postCancel(sfo, shopID, note, body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        EventBus.getDefault().post(new MessageEventSubmitEvidence("Done"));
                    } else {
                        EventBus.getDefault().post(new MessageEventSubmitEvidence("Failed"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(context, "Internet Problem", Toast.LENGTH_SHORT).show();
                }
            });
            dismiss();

        }
    }

    /**
     * Evidence mode shows the loading indicator while it checks the input. Unlike cancel mode it
     * also requires a photo, and a missing field hides the indicator again and shows a toast.
     */
    private void SubmitEvidence() {
        avi.show();
        String note = mEditText.getText().toString();
        String imagePath = String.valueOf(fileUri);
        String sfo = loginShaPrefe.getAccessToken();

        if (note == null || note.isEmpty() || shopID == null || shopID.isEmpty() || sfo.isEmpty() || sfo == null
                || imageFile == null) {
            Toast.makeText(getContext(), "Missing Data", Toast.LENGTH_SHORT).show();
            avi.hide();
        } else {
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
            if (reqFile == null) {
                Toast.makeText(getContext(), "Missing Data", Toast.LENGTH_SHORT).show();
                avi.hide();
            } else {
                // Only the date part is kept, in the default date style of the device locale.
                Date date = new Date();
                String d = DateFormat.getDateInstance().format(date);
                Evidence nEvi = new Evidence(mEvidenceName, note, imagePath, mTypeOfFragment, Long.valueOf(MainActivity.shop_id), d);

                // Keep a local copy of the evidence before uploading
                Realm realm = Realm.getDefaultInstance();

                // The Realm copy is committed before the upload starts, so it exists whatever the
                // server replies; the instance is closed at once because it is used only here.
                realm.beginTransaction();
                realm.copyToRealm(nEvi);
                realm.commitTransaction();
                realm.close();

                avi.hide();
                // This upload uses the form field UploadedImage, while the cancel upload uses
                // UploadImage.
                MultipartBody.Part body = MultipartBody.Part.createFormData("UploadedImage", imageFile.getName(), reqFile);


                // Success, an HTTP error and a network failure become Done, Failed and
                // FailedInternet events; the dialog is dismissed without waiting for them.
                gService.getAPI().postEvidence(sfo, shopID, mEvidenceID, note, body).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            EventBus.getDefault().post(new MessageEventSubmitEvidence("Done"));
                        } else {
                            EventBus.getDefault().post(new MessageEventSubmitEvidence("Failed"));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        EventBus.getDefault().post(new MessageEventSubmitEvidence("FailedInternet"));

                    }
                });
                dismiss();
            }

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is active only between onStart and onStop; non-sticky events posted
        // outside that window do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventEvidence event) {

        // A null list means the load failed in either mode, so the user is told and the dialog
        // closes, since nothing could be picked.
        if (event.message != null) {
            sAdapter.setAndNotify(event.message, SpinnerAdapter.EVI_TYPE);

        } else {
            Toast.makeText(getActivity(), "Internet Problem", Toast.LENGTH_SHORT).show();
            dismiss();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventCancel event) {
        // Posted only after a successful cancel-reason response, and fills the adapter with those
        // reasons.
        sAdapter.setAndNotify(event.message, SpinnerAdapter.REA_TYPE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventSubmitEvidence event) {

        // Any message other than Done or Failed, such as FailedInternet, ends in the internet
        // toast.
        if (event.message == "Done") {
            Toast.makeText(getContext(), "Done", Toast.LENGTH_SHORT).show();
        } else if (event.message == "Failed") {
            Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "Internet Problem", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Carries cancel reasons from the network callback to the subscriber; as an inner class, each
     * instance holds a reference to the fragment.
     */
    public class MessageEventCancel {
        public final List<SamsungCancelReason> message;

        public MessageEventCancel(List<SamsungCancelReason> message) {
            this.message = message;
        }

        public List<SamsungCancelReason> getValue() {
            return message;
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCollectFragmentListener {
        void onCollectFragmentInteraction(Uri uri);
    }
}
