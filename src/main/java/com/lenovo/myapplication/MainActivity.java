/*
 * Sets up the one activity: every bottom-bar selection goes to showScreen, which keeps one
 * fragment per menu item in the nav_host_fragment container, tagged with that item's id, and
 * leaves only the chosen one visible.
 */
package com.lenovo.myapplication;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lenovo.myapplication.ui.cidian.CiDianFragment;
import com.lenovo.myapplication.ui.jyfanyi.JYfanyiFragment;
import com.lenovo.myapplication.ui.zxfy.ZXfyFragment;

/**
 * Hosts the three screens under a bottom navigation bar and opens on 近义反义词.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showScreen(item.getItemId());
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });
        // Only on a fresh start: after a recreation the fragment manager restores the added
        // screens itself, and adding the default again would put a second copy under the same tag.
        if (savedInstanceState == null) {
            showScreen(R.id.navigation_jyfanyi);
        }
    }

    // Each screen is added once, then hidden and shown, so a lookup still running keeps its screen.
    private void showScreen(int itemId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every fragment the manager holds is hidden first, so after commit only the screen shown
        // below is visible.
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        // The tag is the item id as text, so a later visit to the same item finds the fragment
        // added before and only shows it.
        String tag = String.valueOf(itemId);
        Fragment screen = manager.findFragmentByTag(tag);
        if (screen != null) {
            transaction.show(screen);
        } else if (itemId == R.id.navigation_cidian) {
            transaction.add(R.id.nav_host_fragment, new CiDianFragment(), tag);
        } else if (itemId == R.id.navigation_zxfy) {
            transaction.add(R.id.nav_host_fragment, new ZXfyFragment(), tag);
        } else {
            transaction.add(R.id.nav_host_fragment, new JYfanyiFragment(), tag);
        }
        // commit only schedules the change; it runs later on the main thread.
        transaction.commit();
    }
}
