/*
 * Shows two lists of today's Evidence records for the current shop, one of type "SAM" and one of
 * type "COMP". Two floating buttons each open a CollectEvidenceFragment dialog of the matching
 * type. One Realm instance lives from onCreate to onDetach and serves both queries. onCreateView
 * only inflates the views and configures the two RecyclerViews, while every onResume queries again
 * and installs new adapters and layout managers. The host activity must implement
 * OnVisitsFragmentInteractionListener, or attaching throws.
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

import com.dravobex.samsung.projectsamsungfinal.CollectEvidenceFragment;
import com.dravobex.samsung.projectsamsungfinal.MainActivity;
import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.adapters.GeneralCustomRecyclerView;
import com.dravobex.samsung.projectsamsungfinal.models.Evidence;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.realm.Realm;

import java.text.DateFormat;
import java.util.Date;

public class VisitsFragment extends Fragment implements CollectEvidenceFragment.OnCollectFragmentListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private FloatingActionMenu FAM;
    private FloatingActionButton FABcomp, FABsam;

    private OnVisitsFragmentInteractionListener mListener;

    /**
     * Shared by both evidence queries in setUpRecyclerView; the adapters hold results from this
     * instance, so they can't be used after it closes in onDetach.
     */
    private Realm realm;

    private RecyclerView mRecyclerViewComp;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private GeneralCustomRecyclerView mCustomAdapterComp;

    private RecyclerView mRecyclerViewSam;
    private GeneralCustomRecyclerView mCustomAdapterSam;

    public VisitsFragment() {
    }

    /**
     * Arguments go into a Bundle so the framework can restore them when it recreates the fragment
     * through the empty constructor.
     */
    public static VisitsFragment newInstance(String param1, String param2) {
        VisitsFragment fragment = new VisitsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made with the bare constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Opened once with the fragment and closed in onDetach. setUpRecyclerView queries through
        // this instance, so it must be open by onResume.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_visits, container, false);
        FAM = v.findViewById(R.id.fam);
        FABsam = v.findViewById(R.id.sam);
        FABcomp = v.findViewById(R.id.comp);

        FABsam.setOnClickListener(clickListener);
        FABcomp.setOnClickListener(clickListener);

        mRecyclerViewSam = v.findViewById(R.id.samevirecyclerv);
        // Layout managers are not set here but in setUpRecyclerView, so neither list lays out
        // items until onResume has run.
        mRecyclerViewComp = v.findViewById(R.id.comevirecycler);

        mRecyclerViewSam.setHasFixedSize(true);
        mRecyclerViewComp.setHasFixedSize(true);

        // Dividers are added only here, once per view creation; setUpRecyclerView runs on every
        // resume and adds none, so repeated resumes don't stack dividers.
        mRecyclerViewSam.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mRecyclerViewComp.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        return v;
    }

    /**
     * Forwards to the host activity only while attached, since mListener is null after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onVisitsFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnVisitsFragmentInteractionListener) {
            mListener = (OnVisitsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAttendanceFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Closed after the listener is cleared; this matches the open in onCreate, so a fragment
        // that is detached and then created again opens a new instance.
        realm.close();
    }

    /**
     * Required by CollectEvidenceFragment.OnCollectFragmentListener; the fragment takes no action
     * on this callback.
     */
    @Override
    public void onCollectFragmentInteraction(Uri uri) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so each return to the foreground rebuilds both lists from a
        // new query.
        setUpRecyclerView();
    }

    /**
     * Each call replaces both adapters and both layout managers; resuming three times, for
     * example, builds three adapter pairs, of which only the last stays attached.
     */
    private void setUpRecyclerView() {
        Date date = new Date();
        // equalTo compares strings exactly, so a record matches only if its stored date was
        // written in this same default-locale date format.
        String d = DateFormat.getDateInstance().format(date);
        // The two queries differ only in the type value, "SAM" or "COMP"; the shop and date
        // conditions are the same, and all three are combined with AND.
        mCustomAdapterSam = new GeneralCustomRecyclerView(realm.where(Evidence.class).equalTo("type","SAM").equalTo("shop_id", Long.valueOf(MainActivity.shop_id)).equalTo("date", d).findAll(), getActivity());
        mCustomAdapterComp = new GeneralCustomRecyclerView(realm.where(Evidence.class).equalTo("type","COMP").equalTo("shop_id", Long.valueOf(MainActivity.shop_id)).equalTo("date", d).findAll(), getActivity());

        mRecyclerViewSam.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewComp.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerViewSam.setAdapter(mCustomAdapterSam);
        mRecyclerViewComp.setAdapter(mCustomAdapterComp);

        mRecyclerViewSam.setHasFixedSize(true);
        mRecyclerViewComp.setHasFixedSize(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Using the child fragment manager ties the dialog to this fragment's lifecycle
            // instead of the activity's.
            FragmentManager fm = getChildFragmentManager();
            switch (v.getId()) {
                case R.id.comp:
                    // Both buttons use the tag "Dialog_Fragment", and the first argument is the
                    // same type string that setUpRecyclerView filters on.
                    CollectEvidenceFragment.newInstance("COMP", MainActivity.shop_id).show(fm, "Dialog_Fragment");
                    break;
                case R.id.sam:
                    CollectEvidenceFragment.newInstance("SAM", MainActivity.shop_id).show(fm, "Dialog_Fragment");
                        break;
            }
        }
    };

    /**
     * The host activity must implement this interface; onAttach enforces it, and onButtonPressed
     * calls it.
     */
    public interface OnVisitsFragmentInteractionListener {
        void onVisitsFragmentInteraction(Uri uri);
    }
}
