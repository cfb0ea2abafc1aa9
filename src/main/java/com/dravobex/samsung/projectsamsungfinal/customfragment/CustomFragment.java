/*
 * Fragment base whose back-press hook reports the press as not handled.
 */
package com.dravobex.samsung.projectsamsungfinal.customfragment;

import android.support.v4.app.Fragment;

public class CustomFragment extends Fragment
{
    public boolean onBackButtonPressed()
    {
        return false;
    }
}
