/*
 * Shows Evidence records from a Realm ordered collection, one row each with a title, a note and a
 * photo that Glide loads from the stored URI. Passing true to the superclass turns on automatic
 * updates, so the adapter refreshes itself when the underlying Realm results change.
 */
package com.dravobex.samsung.projectsamsungfinal.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.models.Evidence;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class GeneralCustomRecyclerView extends RealmRecyclerViewAdapter<Evidence, GeneralCustomRecyclerView.CustomViewHolder> {
    private Context mContext;
    /**
     * Stable ids are enabled in the constructor, before the adapter is attached to a RecyclerView.
     */
    public GeneralCustomRecyclerView(@Nullable OrderedRealmCollection<Evidence> data, Context ctx) {
        super(data, true);
        setHasStableIds(true);
        mContext= ctx;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout inflatedView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_evidence_item, parent, false);

        CustomViewHolder vh = new CustomViewHolder(inflatedView);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // getItem reads from the live Realm collection at bind time.
        Evidence evidence = getItem(position);

        holder.title.setText(evidence.getTitle());
        holder.note.setText(evidence.getNote());
        // Glide loads asynchronously; starting a new load into the same PhotoView replaces any
        // earlier request on that recycled row.
        Glide.with(mContext)
                .load(Uri.parse(evidence.getURI()))
                .into(holder.photo);
    }
    public class CustomViewHolder extends RecyclerView.ViewHolder{

        public TextView title, note;
        public PhotoView photo;

        public CustomViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.evititle);
            note = itemView.findViewById(R.id.evinote);
            photo = itemView.findViewById(R.id.photo_view_recycler);
        }
    }

}
