/*
 * Builds the main screen from a view pager with two pages: the blacklist at position 0 and the
 * block log at 1. A tab strip takes the page titles from the adapter. Ads are then set up and a
 * banner is shown. The options menu opens an about dialog, and the back key opens an exit dialog
 * instead of leaving, so the app closes only through that dialog's callback.
 */
package com.teltevo.blacklist_callblocker;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.teltevo.blacklist_callblocker.ads.AdsManager;
import com.teltevo.blacklist_callblocker.dialogs.AboutDialog;
import com.teltevo.blacklist_callblocker.dialogs.ExitAppDialog;
import com.teltevo.blacklist_callblocker.fragments.BlackListFragment;
import com.teltevo.blacklist_callblocker.fragments.CallLogFragment;

/**
 * Two tabs, the blacklist and the block log, above the banner ad.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Its length is the page count and its order gives the tab titles, so it must stay in step
     * with the position test in getItem.
     */
    private final int[] TAB_TITLES = {R.string.tab_blacklist, R.string.tab_block_log};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // FragmentPagerAdapter calls getItem only when no fragment is stored yet for a position.
        // It tags each page "android:switcher:<pager id>:<position>", which is the tag the tests
        // look up.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position other than 0 gives the block-log page; with two titles, only 0
                // and 1 occur.
                return position == 0 ? new BlackListFragment() : new CallLogFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        AdsManager.getInstance(this).init();
        AdsManager.getInstance(this).showBannerAd(findViewById(R.id.ad_view), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            new AboutDialog().show(getSupportFragmentManager(), "about");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity by itself; it only shows the exit dialog under the tag
        // "exit_app".
        new ExitAppDialog(new ExitAppDialog.OnExitAppListener() {
            @Override
            public void OnExitApp() {
                // Closes every activity of the app's task.
                finishAffinity();
            }
        }).show(getSupportFragmentManager(), "exit_app");
    }
}
