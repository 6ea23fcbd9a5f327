/*
 * Checks the rules beneath the screens: how PhoneCallUtil matches numbers and treats unknown
 * callers, DBProxy's one-row-per-key storage, BlacklistAdapter's selection callbacks, and when
 * AdsManager shows or reloads an interstitial.
 */
package com.teltevo.blacklist_callblocker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltevo.blacklist_callblocker.adapters.BlacklistAdapter;
import com.teltevo.blacklist_callblocker.ads.AdsManager;
import com.teltevo.blacklist_callblocker.ads.InterstitialAdListener;
import com.teltevo.blacklist_callblocker.database.DBProxy;
import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.utils.PhoneCallUtil;
import com.teltevo.blacklist_callblocker.utils.SharedPreferenceUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestCase {
    @Test
    public void isBlackNumberMatchesFormatsAndBlocksUnknownOnlyWhenOn() {
        PhoneCallUtil util = PhoneCallUtil.getInstance(app);
        util.insertBlackCall(new BlackCall("Bob", "555-0801", ""));
        contact(1, "Ann", "(555) 0802");
        // Digits match regardless of dashes or spaces: 5550801 hits the stored 555-0801, and the
        // name lookup finds it from 555 0801.
        assertTrue(util.isBlackNumber("5550801"));
        assertFalse(util.isBlackNumber("555-0803"));
        assertEquals("Bob", util.getContactName("555 0801"));

        // With the switch on, a number in no contact is black, while a contact's number is not
        // black even when formatted differently. A blacklisted number stays black.
        SharedPreferenceUtil.getInstance(app).putBoolean("block_unknown_number", true);
        assertTrue(util.isBlackNumber("555-0803"));
        assertFalse(util.isBlackNumber("5550802"));
        assertTrue(util.isBlackNumber("555-0801"));
    }

    @Test
    public void databaseKeepsOneRowPerNumberAndPerLogTime() {
        DBProxy db = DBProxy.getInstance(app);
        db.insertBlackCall(new BlackCall("Bob", "555-0901", ""));
        // The same number again is ignored, and the first name stays.
        db.insertBlackCall(new BlackCall("Rob", "555-0901", ""));
        db.insertBlackCall(new BlackCall("Ann", "555-0902", ""));
        assertEquals(2, db.getBlacklist().size());
        assertEquals("Bob", db.getContactName("555-0901"));
        db.deleteBlackCall("555-0902");
        assertEquals(1, db.getBlacklist().size());

        // The block log keeps one row per time. The second row at the same minute is dropped even
        // though its number differs, and the later one is kept, giving 2.
        db.insertBlockLog(new BlackCall("Bob", "555-0901", "01/01/2026 10:00"));
        db.insertBlockLog(new BlackCall("Ann", "555-0902", "01/01/2026 10:00"));
        db.insertBlockLog(new BlackCall("Bob", "555-0901", "01/01/2026 10:01"));
        assertEquals(2, db.getBlockLogList().size());
        db.clearBlockLog();
        assertEquals(0, db.getBlockLogList().size());
    }

    @Test
    public void adapterReportsNoneSomeOrAllSelected() {
        final String[] last = new String[1];
        ArrayList<BlackCall> list = new ArrayList<>();
        for (String n : new String[]{"1", "2", "3"}) list.add(new BlackCall("N" + n, n, ""));
        BlacklistAdapter adapter = new BlacklistAdapter(app, list, new BlacklistAdapter.OnItemListener() {
            public void OnNoOfSelectedItemChanged(int n) { last[0] = "some " + n; }
            public void OnAllItemSelected(int n) { last[0] = "all " + n; }
            public void OnNoItemSelected() { last[0] = "none"; }
        });
        RecyclerView view = new RecyclerView(app);
        view.setLayoutManager(new LinearLayoutManager(app));
        view.setAdapter(adapter);
        // Measures and lays out by hand, with no activity, so the rows exist as children to click.
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, 2000);
        List<String> calls = new ArrayList<>();
        // Each click toggles a row. Selecting 0, 1, 2 gives some 1, some 2, then all 3 once every
        // row is selected. Unselecting 1, 0, 2 gives some 2, some 1, then none at zero.
        for (int i : new int[]{0, 1, 2, 1, 0, 2}) {
            view.getChildAt(i).performClick();
            calls.add(last[0]);
        }
        assertEquals(Arrays.asList("some 1", "some 2", "all 3", "some 2", "some 1", "none"), calls);
        adapter.selectAll();
        assertEquals(3, adapter.getSelectedItemList().size());
        adapter.clearAll();
        assertEquals(0, adapter.getNoOfSelectedItem());
    }

    @Test
    public void interstitialShowsAtMostOnceIn20sAndRetriesAFailedLoadOnce() {
        final int[] closed = {0};
        InterstitialAdListener listener = new InterstitialAdListener() {
            public void onAdClosed() { closed[0]++; }
        };
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        final int[] loads = {0};
        // A network that reports offline and counts how often it is asked.
        shadowOf(network).setActiveNetworkInfo(new NetworkInfo(online) {
            public boolean isConnected() { loads[0]++; return false; }
        });
        AdsManager ads = AdsManager.getInstance(app);
        ads.init();
        // init asks twice while offline and loads nothing.
        assertEquals(2, loads[0]);
        assertFalse(AdsManager.intersAds.getAd().isLoaded());

        // Back online, a show with no ad loaded still calls onAdClosed, and afterwards an ad is
        // loaded with the reloaded flag set.
        shadowOf(network).setActiveNetworkInfo(online);
        ads.showInterstitialAd(AdsManager.intersAds, listener);
        assertEquals(1, closed[0]);
        assertTrue(AdsManager.intersAds.getAd().isLoaded());
        assertTrue(AdsManager.intersAds.isReloaded());

        // 25 s after the last show is past the 20 s gap, so the show proceeds: onAdClosed runs
        // again, the reloaded flag clears, and an ad stays loaded.
        AdsManager.intersAds.setLastTimeShow(System.currentTimeMillis() - 25000);
        ads.showInterstitialAd(AdsManager.intersAds, listener);
        assertEquals(2, closed[0]);
        assertFalse(AdsManager.intersAds.isReloaded());
        assertTrue(AdsManager.intersAds.getAd().isLoaded());
        // 15 s is inside the gap: nothing shows, the listener is still called, and the last show
        // time stays as set.
        long fifteenSecondsAgo = System.currentTimeMillis() - 15000;
        AdsManager.intersAds.setLastTimeShow(fifteenSecondsAgo);
        ads.showInterstitialAd(AdsManager.intersAds, listener);
        assertEquals(3, closed[0]);
        assertEquals(fifteenSecondsAgo, AdsManager.intersAds.getLastTimeShow());
    }
}
