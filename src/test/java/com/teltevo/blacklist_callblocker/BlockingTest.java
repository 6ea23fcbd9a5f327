/*
 * Follows a ringing call into the block log. A blacklisted number is logged with its stored name,
 * the number as it rang and the current time; observers hear of it once, and the block-log tab
 * shows the row. The file also checks the tab's newest-first order, the ad shown on a row tap, and
 * clearing.
 */
package com.teltevo.blacklist_callblocker;

import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.teltevo.blacklist_callblocker.ads.AdsManager;
import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.observables.BlockLogObservable;
import com.teltevo.blacklist_callblocker.utils.PhoneCallUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class BlockingTest extends AppTestCase {
    @Test
    public void ringingBlacklistedNumberIsBlockedAndLogged() {
        PhoneCallUtil.getInstance(app).insertBlackCall(new BlackCall("Bob", "555-0601", ""));
        MainActivity main = startApp();
        View log = page(main, 1);
        assertEquals(View.VISIBLE, log.findViewById(R.id.tv_no_item).getVisibility());

        // An array so the lambda can count.
        int[] changes = {0};
        BlockLogObservable.getInstance().addObserver((o, arg) -> changes[0]++);
        phoneStateBroadcast(); // a broadcast comes with each state: one listener for all
        ShadowTelephonyManager phone = phoneStateBroadcast();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "555-0602");
        assertEquals(0, PhoneCallUtil.getInstance(app).getBlockLogList().size());
        // Matches the stored 555-0601 though it is formatted differently; the log keeps the
        // incoming form.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "(555) 0601");
        ShadowLooper.idleMainLooper();

        List<BlackCall> blocked = PhoneCallUtil.getInstance(app).getBlockLogList();
        assertEquals(1, blocked.size());
        // Only the blocked call notified observers; the unlisted ring did not.
        assertEquals(1, changes[0]);
        assertEquals("Bob", blocked.get(0).getName());
        assertEquals("(555) 0601", blocked.get(0).getNumber());
        // The time is the current minute, formatted as month/day/year hour:minute.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date()), blocked.get(0).getTime());
        assertEquals(View.GONE, log.findViewById(R.id.tv_no_item).getVisibility());
        View row = ((RecyclerView) log.findViewById(R.id.lv_call_log)).getChildAt(0);
        assertEquals("Bob", text(row, R.id.tv_name));
    }

    @Test
    public void blockLogListsNewestFirstAndClears() {
        // Inserted oldest first; the tab lists the later one on top.
        PhoneCallUtil.getInstance(app).insertBlockLog(new BlackCall("Old", "555-0701", "01/01/2026 10:00"));
        PhoneCallUtil.getInstance(app).insertBlockLog(new BlackCall("New", "555-0702", "01/02/2026 10:00"));
        View log = page(startApp(), 1);
        RecyclerView list = log.findViewById(R.id.lv_call_log);
        assertEquals("New", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("01/01/2026 10:00", text(list.getChildAt(1), R.id.tv_time));

        // A tap on a log row shows an interstitial, moving its last show time off 0.
        click(list.getChildAt(0));
        assertNotEquals(0, AdsManager.intersAds.getLastTimeShow());
        // Clearing empties the store and the list and brings back the empty label.
        click(log.findViewById(R.id.btn_clear));
        assertEquals(0, PhoneCallUtil.getInstance(app).getBlockLogList().size());
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, log.findViewById(R.id.tv_no_item).getVisibility());
    }
}
