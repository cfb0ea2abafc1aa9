/*
 * Adapter for the shop-visit list with text search. It holds two references: values is what is
 * shown, and mAllShops is the full set the filter searches. setDataAndNotify points both at a new
 * list, while a filter pass replaces only values. Each row shows the shop's names and codes, a
 * state bar colored by the visit state, and an eye icon on the shop stored in
 * LoginSharedPreferences. Taps go to itemListener with the row's shop ID, act code and state.
 */
package com.dravobex.samsung.projectsamsungfinal.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;
import com.dravobex.samsung.projectsamsungfinal.pojos.ShopsVisits;

import java.util.ArrayList;
import java.util.List;

public class ShopsRecyclerView extends RecyclerView.Adapter<ShopsRecyclerView.ViewHolder> implements Filterable {

    /**
     * Rows currently shown; after filtering this is the filtered list, and taps and binding both
     * index into it.
     */
    private List<ShopsVisits> values;
    private Context context;
    /**
     * Full list from the last setDataAndNotify that the filter searches, so clearing the query
     * brings every row back.
     */
    private List<ShopsVisits> mAllShops;
    public interface RecyclerViewClickListener{
        public void recyclerViewListClicked(View v, int position, String ShopID, String actCode, String status);
    }

    RecyclerViewClickListener mListener;
    /**
     * Receives row taps; set in the constructor.
     */
    private RecyclerViewClickListener itemListener;


    public class ViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
        public TextView title;
        public TextView MCSCode;
        public TextView ACCCode;
        public TextView ACTCode;
        public ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.shopNameID);
            MCSCode = itemView.findViewById(R.id.shopMCSCode);
            ACCCode = itemView.findViewById(R.id.shopACCOUNTCode);
            ACTCode = itemView.findViewById(R.id.shopACTCode);
            imageView = itemView.findViewById(R.id.theEye);
            visitState = itemView.findViewById(R.id.visitState);
            itemView.setOnClickListener(this);
        }

        public View visitState;

        /**
         * getLayoutPosition indexes values, so after filtering the tapped position points into the
         * filtered list, not the full one.
         */
        @Override
        public void onClick(View v) {
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition(),
                    String.valueOf(values.get(getLayoutPosition()).getShopID()),
                    values.get(getLayoutPosition()).getActCode(), values.get(getLayoutPosition()).getState());
        }
    }

    /**
     * Ids equal positions and each position has its own view type, so a holder is only reused at
     * the same position. With 30 rows there are 30 view types.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Both references start at the list passed in, so filtering begins from the full set.
     */
    public ShopsRecyclerView(List<ShopsVisits> data, RecyclerViewClickListener itemListener, Context ctx) {
        this.context = ctx;
        setHasStableIds(true);
        this.values = data;
        this.mAllShops = data;
        this.itemListener = itemListener;
    }

    /**
     * Both references move to the new list without copying it, which drops any active filter until
     * the filter runs again.
     */
    public void setDataAndNotify(List<ShopsVisits> dailyVisits){
        values = dailyVisits;
        mAllShops = values;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView inflatedView = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemshopsrecycler, parent, false);
        ViewHolder vh = new ViewHolder(inflatedView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(values.get(position).getShopName());
        holder.MCSCode.setText("MCS # " + values.get(position).getMcsID());
        holder.ACCCode.setText("ACCOUNT # " + values.get(position).getAccountID());
        holder.ACTCode.setText("ACT CODE : " + values.get(position).getActCode());

        // State is matched exactly and case-sensitively: "Finished", "Open" and "Cancel" each get
        // their own color, and any other value, such as "open", gets the "not" color.
        if (values.get(position).getState().equals("Finished")){
            holder.visitState.setBackgroundColor(context.getResources().getColor(R.color.finished));
            holder.visitState.setVisibility(View.VISIBLE);
        }else if(values.get(position).getState().equals("Open")){
            holder.visitState.setBackgroundColor(context.getResources().getColor(R.color.opened));
            holder.visitState.setVisibility(View.VISIBLE);
        }else if(values.get(position).getState().equals("Cancel")){
            holder.visitState.setBackgroundColor(context.getResources().getColor(R.color.black));
            holder.visitState.setVisibility(View.VISIBLE);
        }else {
            holder.visitState.setBackgroundColor(context.getResources().getColor(R.color.not));
            holder.visitState.setVisibility(View.VISIBLE);
        }

        setAnimation(holder.itemView, position);

        // The shop ID stored in preferences is compared as a string with the row's shop ID.
        // INVISIBLE, unlike GONE, keeps the icon's space so rows line up.
        LoginSharedPreferences l = new LoginSharedPreferences(context);
        if (    l.getShopID().equals(String.valueOf(values.get(position).getShopID())))
        {
            holder.imageView.setVisibility(View.VISIBLE);
        }else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // fields are compared in lower case, so the query is too
                String charString = charSequence.toString().toLowerCase();
                // runs off the main thread: the shown list changes only in publishResults
                List<ShopsVisits> found;

                // An empty query returns the full list itself, not a copy.
                if (charString.isEmpty()) {

                    found = mAllShops;
                } else {

                    List<ShopsVisits> filteredList = new ArrayList<>();

                    for (ShopsVisits shop : mAllShops) {

                        // A row matches when the query is a case-insensitive substring of its MCS
                        // ID, act code or shop name. Example: the query "Mall" becomes "mall" and
                        // matches the name "Grand Mall".
                        if (shop.getMcsID().toLowerCase().contains(charString) ||
                                (shop.getActCode()).toLowerCase().contains(charString) ||
                                (shop.getShopName()).toLowerCase().contains(charString)) {

                            filteredList.add(shop);
                        }
                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so replacing values and notifying here is where the
                // shown list actually changes.
                values = (List<ShopsVisits>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;

    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            // Example: after rows 0 to 5 have been shown, lastPosition is 5, so binding row 3
            // again plays no animation but row 6 slides in.
            lastPosition = position;
        }
    }
}
