/*
 * Runs a non-cancellable dialog that collects one feedback entry: a type chosen by radio button, a
 * requirement picked from a spinner, a note and an optional camera photo. Choosing a type fetches
 * its requirement list through GenerateService. The reply is posted on EventBus as a
 * MessageFeedback and loaded into the spinner on the main thread. The photo is written by the
 * camera app into a file made here, recompressed in place and previewed with Picasso. Submitting
 * sends the access token, shop id, chosen item id, note and type, adding the photo as a multipart
 * part when one exists. The outcome returns as a sticky MessageEvenFeedbackFire; on "Done" the
 * entry is saved to Realm and the dialog closes.
 */
package com.dravobex.samsung.projectsamsungfinal.customfragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravobex.samsung.projectsamsungfinal.MainActivity;
import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.adapters.SpinnerAdapter;
import com.dravobex.samsung.projectsamsungfinal.helpers.FileHelpers;
import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;
import com.dravobex.samsung.projectsamsungfinal.internet.GenerateService;
import com.dravobex.samsung.projectsamsungfinal.models.Feedback;
import com.dravobex.samsung.projectsamsungfinal.pojos.MessageFeedback;
import com.dravobex.samsung.projectsamsungfinal.pojos.RequirementsList;
import com.squareup.picasso.Picasso;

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

public class FBCollectFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so only this
     * fragment's camera result is handled.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1001;

    public FBCollectFragment()
    {
    }

    /**
     * The two strings go into the arguments Bundle, which the framework keeps across recreation,
     * and onCreate reads them back.
     */
    public static FBCollectFragment newInstance(String param1, String param2)
    {
        FBCollectFragment fragment = new FBCollectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // After recreation the photo file and its URI are restored, so a camera result arriving
        // afterwards still finds the file to compress.
        if (savedInstanceState != null)
        {
            imageFile = (File) savedInstanceState.getSerializable("imageFile");
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The dialog may be made again while the camera app is open; the photo is kept here
        outState.putSerializable("imageFile", imageFile);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_fbcollect, container, false);
        MButtonFBSubmit = v.findViewById(R.id.fb_submit_idf);
        MButtonFBSubmit.setOnClickListener(this);

        MButtonFBCancel = v.findViewById(R.id.fb_cancel_idf);
        MButtonFBCancel.setOnClickListener(this);

        mSpinner = v.findViewById(R.id.spinner_fbf);
        mNoteText = v.findViewById(R.id.note_fbf);
        mRadioIssues = v.findViewById(R.id.radio_issuesf);
        mRadioFeedback = v.findViewById(R.id.radio_feedbackf);
        mRadioRequest = v.findViewById(R.id.radio_requestsf);
        mRadioIssues.setOnClickListener(this);
        mRadioFeedback.setOnClickListener(this);
        mRadioRequest.setOnClickListener(this);

        // The spinner starts empty and is filled only after a radio button triggers queryInternet.
        // The adapter is fixed to FEE_TYPE, which the cast to RequirementsList in onItemSelected
        // depends on.
        requirementItems = new ArrayList<>();
        sAdapter = new SpinnerAdapter(getContext(), requirementItems, SpinnerAdapter.FEE_TYPE);
        mSpinner.setAdapter(sAdapter);
        mSpinner.setOnItemSelectedListener(this);

        mPhotoView = v.findViewById(R.id.photo_view_fbf);
        mTakePhotoButton = v.findViewById(R.id.imageButtonCollectIdFBf);
        mTakePhotoButton.setOnClickListener(this);
        // When a photo URI survived recreation, the placeholder is not set.
        if (fileUri == null) mPhotoView.setImageResource(R.drawable.placeholder);

        return v;
    }

    /**
     * Forwards to the host only while attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) mListener = (OnFragmentInteractionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mDialog = getDialog();
        // With back press and outside touches disabled, the Cancel button and a "Done" result are
        // the ways the shown code closes this dialog.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        if (null != mDialog) mDialog.setTitle("Submit Fragment");
        // Pairs with the unregister in onStop; a sticky result posted while the dialog was stopped
        // is delivered to the sticky subscriber on this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fb_submit_idf:
                this.submitFeedBack();
                break;
            case R.id.fb_cancel_idf:
                // Deletes the captured photo, if any, so an unsent picture is not left on disk.
                if (imageFile != null) imageFile.delete();
                this.dismiss();
                break;
            case R.id.imageButtonCollectIdFBf:
                this.dispatchTakePictureIntent();
                break;
            case R.id.radio_requestsf:
                // rButton remembers the last clicked type button, and submitFeedBack uses its
                // label as the saved title. mTypeRadio holds the type string sent to the server
                // and is set only while the button is checked.
                rButton = (RadioButton) view;
                if (rButton.isChecked())
                {
                    Toast.makeText(getContext(), rButton.getText(), Toast.LENGTH_SHORT).show();
                    // Each check starts its own fetch, and the spinner shows the list from
                    // whichever reply arrives last.
                    queryInternet("Request");
                    mTypeRadio = "Request";
                }
                break;
            case R.id.radio_feedbackf:
                rButton = (RadioButton) view;
                if (rButton.isChecked())
                {
                    Toast.makeText(getContext(), rButton.getText(), Toast.LENGTH_SHORT).show();
                    queryInternet("Feedback");
                    mTypeRadio = "Feedback";
                }
                break;
            case R.id.radio_issuesf:
                rButton = (RadioButton) view;
                if (rButton.isChecked())
                {
                    queryInternet("Issue");
                    Toast.makeText(getContext(), rButton.getText(), Toast.LENGTH_SHORT).show();
                    mTypeRadio = "Issue";
                }
                break;
        }
    }

    /**
     * Only the three type strings passed from onClick start a request; they are compared by
     * reference, which matches those literals. A non-success status or a network failure posts
     * nothing, so the spinner keeps its previous items.
     */
    private void queryInternet(String types)
    {
        GenerateService gservice = new GenerateService();
        if (types == "Feedback" || types == "Request" || types == "Issue")
        {
            gservice.getAPI().getFeedbackList(types).enqueue(new Callback<List<RequirementsList>>()
            {
                @Override
                public void onResponse(Call<List<RequirementsList>> call, Response<List<RequirementsList>> response)
                {
                    if (response.isSuccessful())
                    {
                        // The body may be null, and onMessageEvent then shows "Problem" instead of
                        // loading the spinner.
                        EventBus.getDefault().post(new MessageFeedback(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<List<RequirementsList>> call, Throwable t)
                {

                }
            });
        }
    }

    /**
     * Checks run in order: an empty note, then no type button clicked yet, then a missing label.
     * Only when all pass is a request sent.
     */
    private void submitFeedBack()
    {
        GenerateService gService = new GenerateService();
        String note = mNoteText.getText().toString();
        if (note.isEmpty())
        {
            Toast.makeText(getContext(), "Fill the data", Toast.LENGTH_SHORT).show();
        }
        else
        {
            LoginSharedPreferences sharedPreferences = new LoginSharedPreferences(getContext());
            // The stored access token is the first argument of both submit calls.
            String sfo = sharedPreferences.getAccessToken();
            if (rButton == null)
            {
                Toast.makeText(getActivity(), "Choose Type", Toast.LENGTH_SHORT).show();
            }
            else if (rButton.getText() == null)
            {
                Toast.makeText(getContext(), "Choose type of feedback", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Title, subtitle and photo URI are copied now, so the Realm record saved on
                // "Done" describes what was sent even if the form changes meanwhile.
                mCatTitle = rButton.getText().toString();
                mSubTitle = mChoosedItemName;
                mUri = fileUri;
                // fileUri is null when no photo was taken or the capture was cancelled, and then
                // the call without a picture is used.
                if (fileUri == null)
                {
                    gService.getAPI().postFeedbackWithoutPic(sfo, MainActivity.shop_id, mChoosedItemID, note, mTypeRadio).enqueue(new Callback<ResponseBody>()
                    {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                        {
                            if (response.isSuccessful())
                            {
                                // Results are posted sticky so an outcome that arrives while the
                                // dialog is stopped is kept and delivered once it starts again.
                                EventBus.getDefault().postSticky(new MessageEvenFeedbackFire("Done"));
                            }
                            else
                            {
                                EventBus.getDefault().postSticky(new MessageEvenFeedbackFire("Failed"));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t)
                        {
                            EventBus.getDefault().postSticky(new MessageEvenFeedbackFire("Failed"));
                        }
                    });
                }
                else
                {
                    // The recompressed file is sent as the multipart field UploadedImage, under
                    // its own file name.
                    RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("UploadedImage", imageFile.getName(), reqFile);
                    gService.getAPI().postFeedback(sfo, MainActivity.shop_id, mChoosedItemID, note, mTypeRadio, body).enqueue(new Callback<ResponseBody>()
                    {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                        {
                            if (response.isSuccessful())
                            {
                                EventBus.getDefault().postSticky(new MessageEvenFeedbackFire("Done"));
                            }
                            else
                            {
                                EventBus.getDefault().postSticky(new MessageEvenFeedbackFire("Failed"));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t)
                        {
                            EventBus.getDefault().postSticky(new MessageEvenFeedbackFire("Failed"));
                        }
                    });
                }
                // Both buttons stay disabled until a MessageEvenFeedbackFire event re-enables
                // them; a network failure posts "Failed".
                MButtonFBSubmit.setEnabled(false);
                mTakePhotoButton.setEnabled(false);
            }
        }
    }

    /**
     * Carries the submit outcome, "Done" or "Failed", as posted by submitFeedBack.
     */
    public class MessageEvenFeedbackFire
    {
        public final String message;

        public MessageEvenFeedbackFire(String message)
        {
            this.message = message;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a capture started by this fragment is processed; only RESULT_OK brings a photo.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK)
        {
            try
            {
                // Through EXTRA_OUTPUT the camera wrote the full image into imageFile, which is
                // recompressed and previewed here.
                takeCareOfImageReviewAndCompressing();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else if (requestCode == REQUEST_IMAGE_CAPTURE)
        {
            // No photo was taken: the empty file made for it is not sent
            fileUri = null;
            mPhotoView.setImageResource(R.drawable.placeholder);
        }
    }

    /**
     * Decodes the whole photo, then overwrites the same file with a JPEG, trading detail for a
     * smaller upload. Any failure, including a decode that returns no bitmap, is caught and logged
     * rather than thrown, and the preview still loads whatever the file then holds.
     */
    private void takeCareOfImageReviewAndCompressing() throws IOException
    {
        // JPEG quality on the 0 to 100 scale of Bitmap.compress; lower values give smaller files.
        int compressionRatio = 15;
        try
        {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
            FileOutputStream out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressionRatio, out);
            out.close();
        }
        catch (Throwable t)
        {
            Log.e("ERROR", "Error compressing file." + t.toString());
            t.printStackTrace();
        }
        // Picasso decodes the file off the main thread and sets the preview when done.
        Picasso.with(getContext())
                .load(imageFile.getAbsoluteFile())
                .into(mPhotoView);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The id comes from the record through SpinnerAdapter.getItemId, and the name is kept for
        // the saved entry's subtitle.
        mChoosedItemID = sAdapter.getItemId(i);
        mChoosedItemName = ((RequirementsList) sAdapter.getItem(i)).getName();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    /**
     * Runs on the main thread, where the spinner's adapter is updated. This event is not sticky,
     * so a list that arrives while the dialog is stopped is lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageFeedback event)
    {
        if (event.message == null)
        {
            Toast.makeText(getContext(), "Problem", Toast.LENGTH_SHORT).show();
        }
        else
        {
            sAdapter.setAndNotify(event.message, SpinnerAdapter.FEE_TYPE);
        }
    }

    @Override
    public void onStop()
    {
        // Ends the registration made in onStart; sticky results posted after this wait for the
        // next onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Does nothing when no app can handle the capture intent or the photo file cannot be created.
     * On Android 7.0 and later, a FileProvider content URI is passed, because handing a file URI
     * to another app there raises FileUriExposedException. The authority string must match the
     * provider declared for this app.
     */
    private void dispatchTakePictureIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null)
        {
            File photoFile = null;
            try
            {
                photoFile = FileHelpers.createImageFile(getActivity());
                // imageFile is set before the URI is built, so onActivityResult and submitFeedBack
                // read the same file the camera writes into.
                imageFile = photoFile;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            if (photoFile != null)
            {
                if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) fileUri = FileProvider.getUriForFile(getContext(), "com.dravobex.samsung.projectsamsungfinal.provider", photoFile);
                else fileUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FBCollectFragment.MessageEvenFeedbackFire event)
    {
        // Consume the sticky result so the next dialog does not replay it
        EventBus.getDefault().removeStickyEvent(event);
        // On "Done" the entry is saved and the dialog closes. On "Failed" the buttons are
        // re-enabled and the dialog stays open, so the same form can be sent again.
        if (event.message == "Done")
        {
            Toast.makeText(getContext(), event.message, Toast.LENGTH_SHORT).show();
            Date date = new Date();
            // The date and note are read here on the main thread, because the async transaction
            // runs on a background thread and must not touch views.
            final String d = DateFormat.getDateInstance().format(date);
            final String comment = mNoteText.getText().toString();
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction()
            {
                @Override
                public void execute(Realm realm)
                {
                    Number currentMaxKey = realm.where(Feedback.class).max("id");
                    // The next key is one past the current largest id, or 1 for an empty table;
                    // with ids up to 7, the new record gets 8.
                    int nextKey = (currentMaxKey == null) ? 1 : currentMaxKey.intValue() + 1;
                    Feedback feedback = realm.createObject(Feedback.class, nextKey);
                    feedback.setCatTitle(mCatTitle);
                    feedback.setDate(d);
                    // A record without a photo stores a null URI; otherwise the URI is kept as its
                    // string form.
                    if (mUri == null) feedback.setURI(null);
                    else feedback.setURI(mUri.toString());
                    feedback.setSubTitle(mSubTitle);
                    feedback.setComment(comment);
                    feedback.setShop_id(Long.valueOf(MainActivity.shop_id));
                }
            });
            mTakePhotoButton.setEnabled(true);
            MButtonFBSubmit.setEnabled(true);
            // mDialog was set in onStart. The dialog closes once the save has been queued, not
            // after it completes.
            mDialog.dismiss();
        }
        else
        {
            Toast.makeText(getContext(), event.message, Toast.LENGTH_SHORT).show();
            mTakePhotoButton.setEnabled(true);
            MButtonFBSubmit.setEnabled(true);
        }
    }

    /**
     * Host activities implement this to receive URIs passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    private Spinner mSpinner;
    private EditText mNoteText;
    private RadioButton mRadioIssues, mRadioFeedback, mRadioRequest;
    private CheckableImageButton mTakePhotoButton;
    private ImageView mPhotoView;
    /**
     * Set by onItemSelected; it stays 0 and the name stays null until a spinner item is picked.
     */
    private long mChoosedItemID;
    /**
     * mCatTitle and mSubTitle, with mUri below, are snapshots taken at submit for the Realm
     * record; mTypeRadio is the type string sent to the server.
     */
    private String mChoosedItemName, mCatTitle, mSubTitle, mTypeRadio;
    /**
     * fileUri and imageFile name the same photo, and fileUri alone decides whether a picture is
     * sent.
     */
    private Uri fileUri, mUri;
    private File imageFile;
    private Dialog mDialog;
    private SpinnerAdapter sAdapter;
    /**
     * Last clicked type button, null until one is clicked.
     */
    RadioButton rButton;
    private OnFragmentInteractionListener mListener;
    private Button MButtonFBSubmit, MButtonFBCancel;
    private ArrayList<RequirementsList> requirementItems;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;


}
