/*
 * Binds a list of Feedback items to rows that show a category title, subtitle, comment and an
 * optional zoomable photo loaded with Glide. Row ids come from each item's getId, and stable ids
 * are enabled, so RecyclerView can track rows across data changes.
 */
package com.dravobex.samsung.projectsamsungfinal.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.models.Feedback;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class FeedbackRecyclerView extends RecyclerView.Adapter<FeedbackRecyclerView.ViewHolder> {

    private List<Feedback> feedbackList;
    private Context mContext;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView catTitle, subTitle, comment;
        public PhotoView photo;
        public ViewHolder(View itemView) {
            super(itemView);
            catTitle = itemView.findViewById(R.id.title_rec_item);
            subTitle = itemView.findViewById(R.id.subTitle_rec_item);
            photo = itemView.findViewById(R.id.phot_rec_item);
            comment = itemView.findViewById(R.id.comment_rec_item);
        }
    }

    /**
     * The list is kept by reference, not copied, so the caller's later changes show only after a
     * notify call. Stable ids are turned on here because that must happen before an observer is
     * attached.
     */
    public FeedbackRecyclerView(Context ctx, List list) {
        setHasStableIds(true);
        mContext = ctx;
        feedbackList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout inflatedView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_recycler_feedback, parent, false);
        ViewHolder vh = new ViewHolder(inflatedView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.comment.setText(feedbackList.get(position).getComment());
        // Rows are recycled, so the photo is hidden explicitly when there is no URI. Otherwise a
        // reused row would keep showing the previous item's image.
        if (feedbackList.get(position).getURI() != null) {
            Uri uri = Uri.parse(feedbackList.get(position).getURI());
            holder.photo.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(uri).into(holder.photo);
        }else {
            holder.photo.setVisibility(View.GONE);
        }
        holder.catTitle.setText(feedbackList.get(position).getCatTitle());
        holder.subTitle.setText(feedbackList.get(position).getSubTitle());
    }
    @Override
    public long getItemId(int position) {
        // For stable ids to work, getId must be unique per item and unchanged for the same item.
        return feedbackList.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return feedbackList.size();
    }



}
