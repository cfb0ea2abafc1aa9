/*
 * Backs a spinner with one of three kinds of list (evidence items, feedback requirements or cancel
 * reasons), fixed by the type string given to the constructor. Every adapter method branches on
 * that stored type to pick the matching list field, so count, item, id and row text all come from
 * the same list. Rows show only a name, and ids come from each record rather than from its
 * position.
 */
package com.dravobex.samsung.projectsamsungfinal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.pojos.RequirementsList;
import com.dravobex.samsung.projectsamsungfinal.pojos.SamsungCancelReason;
import com.dravobex.samsung.projectsamsungfinal.pojos.SamsungEvidence;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter
{
    List<SamsungEvidence> data_evi;
    List<RequirementsList> data_fee;
    List<SamsungCancelReason> data_rea;
    public static final String EVI_TYPE = "evidence", FEE_TYPE = "feedback", REA_TYPE = "reasons";
    LayoutInflater inflater;
    private Context context;
    private String type;

    /**
     * The type is matched by reference against EVI_TYPE and FEE_TYPE, so callers pass those
     * constants; any other value, REA_TYPE included, stores the list as cancel reasons. The raw
     * List is assigned unchecked, so its elements must fit the chosen type or the getters' calls
     * fail.
     */
    public SpinnerAdapter(Context contxt, List data, String type)
    {
        this.context = contxt;
        this.type = type;
        this.inflater = LayoutInflater.from(context);

        if (type == EVI_TYPE)
        {
            this.data_evi = data;
        }
        else
        {
            if (type == FEE_TYPE)
            {
                this.data_fee = data;
            }
            else
            {
                this.data_rea = data;
            }
        }
    }

    @Override
    public int getCount()
    {
        if (type == EVI_TYPE)
        {
            return data_evi.size();
        }
        else if (type == FEE_TYPE)
        {
            return data_fee.size();
        }
        else
            {
            return data_rea.size();
        }
    }

    @Override
    public Object getItem(int i)
    {
        if (type == EVI_TYPE)
        {
            return data_evi.get(i);
        }
        else if (type == FEE_TYPE)
        {
            return data_fee.get(i);
        }
        else
            {
            return data_rea.get(i);
        }
    }

    /**
     * Returns the record's own id rather than its index, so selection listeners receive the id of
     * the picked entry.
     */
    @Override
    public long getItemId(int i)
    {
        if (type == EVI_TYPE)
        {
            return this.data_evi.get(i).getEvidenceID();
        }
        else if (type == FEE_TYPE)
        {
            return this.data_fee.get(i).getID();
        }
        else
            {
            return this.data_rea.get(i).getReasonID();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A fresh row is inflated on each call, and its single TextView gets the name field for
        // the active type.
        View l = inflater.inflate(R.layout.item_evidence_spinner, null);
        TextView custom_t = l.findViewById(R.id.evid_spinner_custom_item);
        if (type == EVI_TYPE)
        {
            custom_t.setText(data_evi.get(i).getEvidenceName());
        }
        else if (type == FEE_TYPE)
        {
            custom_t.setText(data_fee.get(i).getName())   ;
        }
        else
            {
            custom_t.setText(data_rea.get(i).getReasonName());
        }
        return l;
    }

    /**
     * Replaces the list field named by the type argument and asks the spinner to redraw. Counts
     * and rows still read the list chosen by the constructor's type, so callers pass the same type
     * as at construction.
     */
    public void setAndNotify(List data, String type)
    {
        if (type == EVI_TYPE)
        {
            this.data_evi = data;
        }
        else if (type == FEE_TYPE)
        {
            this.data_fee = data;
        }
        else
            {
            this.data_rea = data;
        }
        this.notifyDataSetChanged();
    }
}
