package com.dravobex.samsung.projectsamsungfinal;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens that set a Toolbar as their action bar.
 */
public class BaseCustomAct extends AppCompatActivity {
}
