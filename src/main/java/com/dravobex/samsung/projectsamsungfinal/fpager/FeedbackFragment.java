/*
 * Shows today's feedback records for the current shop as a list read from Realm, and opens a
 * feedback collection dialog from a floating button. onCreateView opens a Realm instance, queries
 * Feedback by MainActivity.shop_id and today's date string, and binds the results to a
 * FeedbackRecyclerView adapter. onDestroyView closes that instance, so the adapter and its results
 * belong to one view. Between onStart and onStop the fragment is registered on the default
 * EventBus, where a "Done" event from the dialog redraws the list and hides the empty-state text.
 * The host activity must implement OnFBFragmentInteractionListener, or attaching throws.
 */
package com.dravobex.samsung.projectsamsungfinal.fpager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.MainActivity;
import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.adapters.FeedbackRecyclerView;
import com.dravobex.samsung.projectsamsungfinal.customfragment.FBCollectFragment;
import com.dravobex.samsung.projectsamsungfinal.models.Feedback;
import com.dravobex.samsung.projectsamsungfinal.pojos.MessageEventFire;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ArrayList<Feedback> mFeedBackList;
    private FeedbackRecyclerView feedbackAdapter;
    private Realm mRealm;
    private TextView mEmptyRecycler;

    private FloatingActionMenu FABM;
    private FloatingActionButton FABTest;

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is non-null.
     */
    private OnFBFragmentInteractionListener mListener;

    public FeedbackFragment() {}

    /**
     * Arguments go into a Bundle rather than fields so the framework can restore them when it
     * recreates the fragment through the empty constructor.
     */
    public static FeedbackFragment newInstance(String param1, String param2) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made with the bare constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        FABTest = v.findViewById(R.id.FeedbackTest);
        FABTest.setOnClickListener(clickListener);

        RecyclerView recyclerFeedback = v.findViewById(R.id.recyclerFeedback);
        recyclerFeedback.setHasFixedSize(true);
        recyclerFeedback.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerFeedback.addItemDecoration(
                new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mEmptyRecycler = v.findViewById(R.id.emptyRecycler);

        // One instance is opened per view creation, and each one must be matched by the close in
        // onDestroyView.
        mRealm = Realm.getDefaultInstance();
        Date date = new Date();
        // equalTo compares strings exactly, so a record matches only if its stored date was
        // written in this same default-locale date format.
        String d = DateFormat.getDateInstance().format(date);

        mFeedBackList = new ArrayList<>();

        // The two equalTo conditions combine with AND, so a record must match both the shop and
        // today's date string.
        RealmResults<Feedback> data = mRealm.where(Feedback.class).equalTo("shop_id", Long.valueOf(MainActivity.shop_id)).equalTo("date", d).findAll();

        // The empty-state text is decided per view creation from the initial result size, and
        // hidden when a feedback is added.
        if(data.size() == 0)
            mEmptyRecycler.setVisibility(View.VISIBLE);
        else
            mEmptyRecycler.setVisibility(View.GONE);

        // A rebuilt view gets a new adapter on this view's query and Realm.
        feedbackAdapter = new FeedbackRecyclerView(getContext(), data);

        recyclerFeedback.setAdapter(feedbackAdapter);
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFBFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFBFragmentInteractionListener) {
            mListener = (OnFBFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAttendanceFragmentListener");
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
        // This pairs with unregister in onStop so that there is one registration per start;
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Clears any stored sticky event of the dialog's event type, so that it is not handed
        // again to a subscriber that registers for sticky delivery later.
        EventBus.getDefault().removeStickyEvent(FBCollectFragment.MessageEvenFeedbackFire.class);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Opened with the view in onCreateView
        mRealm.close();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventFire event) {
        if (event.message == "Done") {
        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which this handler needs because it
     * touches the adapter and a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FBCollectFragment.MessageEvenFeedbackFire event) {
        // Only a "Done" message from the collect dialog redraws the list; it reuses the existing
        // adapter and result set. A feedback was added, so the list is no longer empty.
        if (event.message == "Done") {
            feedbackAdapter.notifyDataSetChanged();
            mEmptyRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * A single listener serves the fragment's buttons by switching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Using the child fragment manager ties the dialog to this fragment's lifecycle
            // instead of the activity's.
            FragmentManager fm = getChildFragmentManager();
            switch (v.getId()) {
                case R.id.FeedbackTest:
                    FBCollectFragment.newInstance("SAM", "111").show(fm, "Dialog_Fragment_feedback");
                    break;
            }
        }
    };

    /**
     * The host activity must implement this interface; onAttach enforces it, and onButtonPressed
     * calls it.
     */
    public interface OnFBFragmentInteractionListener {
        void onFBFragmentInteraction(Uri uri);
    }
}
