package com.lenovo.myapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start: MainActivity opens on 近义反义词, and each menu item brings up its screen. */
    @Test
    public void opensOnJinyifanyiAndEachItemShowsItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.tl_jf).isShown());
        assertTrue(activity.findViewById(R.id.tv_fan_jf).isShown());

        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        navView.setSelectedItemId(R.id.navigation_cidian);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tv_english_cd).isShown());
        assertFalse(activity.findViewById(R.id.tl_jf).isShown());

        navView.setSelectedItemId(R.id.navigation_zxfy);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tv_result_fy).isShown());
        assertFalse(activity.findViewById(R.id.tl_cd).isShown());

        navView.setSelectedItemId(R.id.navigation_jyfanyi);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tl_jf).isShown());
        assertFalse(activity.findViewById(R.id.tl_fy).isShown());
    }
}
