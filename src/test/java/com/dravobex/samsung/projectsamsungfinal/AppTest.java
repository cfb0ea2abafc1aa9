package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void showsLoginForm() {
        ActivityController<LunchActivity> c = Robolectric.buildActivity(LunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LunchActivity a = c.get();
        assertTrue(a.findViewById(R.id.loginButton).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.appbarlayoutID).getVisibility());
    }
}
