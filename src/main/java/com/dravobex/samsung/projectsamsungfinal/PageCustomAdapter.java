/*
 * Supplies MainActivity's four pager pages, in the order attendance, visits, feedback and sales,
 * with titles taken from string resources. It hands the status bundle it holds to each Attendance
 * page it creates. FragmentStatePagerAdapter calls getItem only when a page has to be made, so a
 * status written through setState reaches the next Attendance page created.
 */
package com.dravobex.samsung.projectsamsungfinal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dravobex.samsung.projectsamsungfinal.fpager.AttendanceFragment;
import com.dravobex.samsung.projectsamsungfinal.fpager.FeedbackFragment;
import com.dravobex.samsung.projectsamsungfinal.fpager.SalesFragment;
import com.dravobex.samsung.projectsamsungfinal.fpager.VisitsFragment;

public class PageCustomAdapter extends FragmentStatePagerAdapter {

    Context mContext;
    /**
     * The same Bundle object MainActivity built; setState writes into it, and it is passed to each
     * new AttendanceFragment as its arguments.
     */
    private final Bundle fragmentBundle;

    public PageCustomAdapter(Context context, FragmentManager fragmentManager,Bundle data) {
        super(fragmentManager);
        mContext = context;
        fragmentBundle = data;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        String title;
        switch (position){
            case 0:
                title = mContext.getString(R.string.fragment_attendance);
                break;
            case 1:
                title = mContext.getString(R.string.fragment_visits);
                break;
            case 2:
                title = mContext.getString(R.string.fragment_feedback);
                break;
            case 3:
                title = mContext.getString(R.string.fragment_sales);
                break;
            default:
                // Positions outside 0–3 get no title.
                title = null;
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if(position==0){
            // Passing the status bundle to the Attendance Fragment.
            fragment = new AttendanceFragment();
            fragment.setArguments(fragmentBundle);
        }else if(position==1){
            fragment = new VisitsFragment();
        } else if(position==2){
            fragment = new FeedbackFragment();
        } else {
            // Any position other than 0–2 yields a sales page; with getCount at 4, only position 3
            // reaches here.
            fragment = new SalesFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at four; MainActivity's tab setup relies on exactly this many tabs existing.
        return(4);
    }

    public void setState(String state){
        fragmentBundle.putString("status",state);
    }

}
