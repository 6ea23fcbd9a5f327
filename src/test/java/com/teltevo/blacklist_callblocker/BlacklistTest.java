/*
 * Drives the blacklist tab through the UI. It covers adding numbers by typing, from a picked
 * contact and from the call log; the add dialogs across activity recreation; multi-select deletion
 * in action mode; and the switch that blocks callers missing from contacts. Results are read back
 * from the stored blacklist, the list's rows and the latest toast, and openAddOption, type and row
 * keep each step short.
 */
package com.teltevo.blacklist_callblocker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.teltevo.blacklist_callblocker.ads.AdsManager;
import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.utils.PhoneCallUtil;
import com.teltevo.blacklist_callblocker.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlacklistTest extends AppTestCase {
    /** From the add button through the ad to the option of AddToBlacklistDialog. */
    static void openAddOption(MainActivity main, int option) {
        click(page(main, 0).findViewById(R.id.btn_add));
        click(dialog(main, "add_to_blacklist").findViewById(option));
        // Choosing an option must close the add dialog; dialog() gives null once its fragment is
        // gone.
        assertNull(dialog(main, "add_to_blacklist"));
    }

    static void type(Dialog input, String name, String number) {
        ((EditText) input.findViewById(R.id.edt_enter_name)).setText(name);
        ((EditText) input.findViewById(R.id.edt_enter_number)).setText(number);
        // The dialog stays open when the input is rejected, so a test can type again into the same
        // dialog.
        click(input.findViewById(R.id.btn_add));
    }

    static View row(MainActivity main, int position) {
        // getChildAt counts laid-out children, so the index is the on-screen one. It matches the
        // adapter position only while the list is scrolled to its top.
        return ((RecyclerView) page(main, 0).findViewById(R.id.lv_blacklist)).getChildAt(position);
    }

    @Test
    public void addNumberByTyping() {
        MainActivity main = startApp();
        assertEquals(View.VISIBLE, page(main, 0).findViewById(R.id.tv_no_item).getVisibility());
        openAddOption(main, R.id.tv_input_number);
        Dialog input = dialog(main, "input_number");
        // An empty number is refused with a toast; the dialog stays open and nothing is stored.
        type(input, "Bob", "");
        assertEquals(app.getString(R.string.phone_number_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        assertEquals(Collections.emptyList(), blacklist());
        type(input, "Bob", "555-0101");
        assertNull(dialog(main, "input_number"));

        openAddOption(main, R.id.tv_input_number);
        // An empty name is stored as "Unknown", as the final list shows.
        type(dialog(main, "input_number"), "", "555-0102");
        openAddOption(main, R.id.tv_input_number);
        // Typing the same number again adds no second entry, so the list ends with two.
        type(dialog(main, "input_number"), "Bob", "555-0101");
        openAddOption(main, R.id.tv_input_number);
        input = dialog(main, "input_number");
        ((EditText) input.findViewById(R.id.edt_enter_number)).setText("555-0103");
        click(input.findViewById(R.id.btn_cancel));
        assertNull(dialog(main, "input_number"));

        // Newest first: the number typed second leads.
        assertEquals(Arrays.asList("Unknown 555-0102", "Bob 555-0101"), blacklist());
        assertEquals(View.GONE, page(main, 0).findViewById(R.id.tv_no_item).getVisibility());
        assertEquals("Unknown", text(row(main, 0), R.id.tv_name));
        assertEquals("555-0101", text(row(main, 1), R.id.tv_number));
    }

    @Test
    public void addFromContacts() {
        // Contact 1 has two numbers; contact 2 shares its name and has one number.
        contact(1, "Ann", "555-0201", "555-0202");
        contact(2, "Ann", "555-0203");
        MainActivity main = startApp();
        openAddOption(main, R.id.tv_from_contact);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // The result URI ends in the contact id, which the provider turns into an _id selection.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        ShadowLooper.idleMainLooper();
        // Each number of the picked contact becomes its own entry, with the second one ending up
        // on top.
        assertEquals(Arrays.asList("Ann 555-0202", "Ann 555-0201"), blacklist());
        assertEquals("Ann", text(row(main, 1), R.id.tv_name));

        // the picked one of two contacts of the same name
        openAddOption(main, R.id.tv_from_contact);
        pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        ShadowLooper.idleMainLooper();
        // Only contact 2's number is added, because the lookup goes by the picked id, not by name.
        assertEquals(Arrays.asList("Ann 555-0203", "Ann 555-0202", "Ann 555-0201"), blacklist());
    }

    @Test
    public void dialogsOpenOnRotationAreClosedAndAddingGoesOn() {
        MainActivity main = startApp();
        String[] tags = {"add_to_blacklist", "input_number", "from_call_log"};
        // At i = 0 the add dialog is left open, at i = 1 the typed-number dialog, and at i = 2 the
        // call-log dialog; each is expected to be gone after recreation.
        for (int i = 0; i < tags.length; i++) {
            click(page(main, 0).findViewById(R.id.btn_add));
            if (i > 0) {
                click(dialog(main, tags[0])
                        .findViewById(i == 1 ? R.id.tv_input_number : R.id.tv_from_call_log));
            }
            // recreate destroys the old activity, so main must be rebound to the new one before
            // further lookups.
            main = mainScreen.recreate().get();
            ShadowLooper.idleMainLooper();
            assertNull(dialog(main, tags[i]));
        }
        openAddOption(main, R.id.tv_input_number);
        type(dialog(main, "input_number"), "Bob", "555-0105");
        assertEquals("555-0105", text(row(main, 0), R.id.tv_number));
    }

    @Test
    public void addFromCallLog() {
        call("Cat", "555-0301", 1700000000000L);
        // A call with no name, 600000 ms (ten minutes) after the first.
        call(null, "555-0302", 1700000600000L);
        MainActivity main = startApp();
        openAddOption(main, R.id.tv_from_call_log);
        RecyclerView log = dialog(main, "from_call_log").findViewById(R.id.lv_from_call_log);
        assertEquals(2, log.getAdapter().getItemCount());
        // Index 1 is the nameless call, shown as "Unknown" with its time as month/day/year
        // hour:minute in the default zone.
        View second = log.getChildAt(1);
        assertEquals("Unknown", text(second, R.id.tv_name));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(1700000600000L)),
                text(second, R.id.tv_time));
        click(second);
        assertNull(dialog(main, "from_call_log"));
        assertEquals(Collections.singletonList("Unknown 555-0302"), blacklist());
        assertEquals("555-0302", text(row(main, 0), R.id.tv_number));

        // With the permission denied after start, the option shows the no-call-log toast and opens
        // no dialog.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        openAddOption(main, R.id.tv_from_call_log);
        assertEquals(app.getString(R.string.no_cal_log), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(main, "from_call_log"));
    }

    @Test
    public void selectAndDeleteRows() {
        for (String number : new String[]{"555-0401", "555-0402", "555-0403"}) {
            // Stored before start and shown newest first, so row 0 is 555-0403 and row 2 is
            // 555-0401.
            PhoneCallUtil.getInstance(app).insertBlackCall(new BlackCall("N" + number, number, ""));
        }
        MainActivity main = startApp();
        // A row tap opens selection mode; the select-all box appears and its text is the selected
        // count.
        click(row(main, 0));
        CheckBox selectAll = main.findViewById(R.id.ckb_select_all);
        assertTrue(selectAll.isShown());
        assertEquals("1", selectAll.getText().toString());
        click(row(main, 1).findViewById(R.id.ckb_remove));
        assertEquals("2", selectAll.getText().toString());
        assertFalse(selectAll.isChecked());

        click(selectAll);
        assertEquals("3", selectAll.getText().toString());
        assertTrue(((CheckBox) row(main, 2).findViewById(R.id.ckb_remove)).isChecked());
        // A second tap clears every row, and with none selected the mode ends and the delete
        // action hides.
        click(selectAll);
        assertFalse(((CheckBox) row(main, 2).findViewById(R.id.ckb_remove)).isChecked());
        assertFalse(main.findViewById(R.id.action_delete).isShown());

        // Selects 555-0403 and 555-0401, leaving 555-0402 after deletion.
        click(row(main, 0));
        click(row(main, 2));
        // No interstitial has shown yet; deleting shows one, which moves the last show time off 0.
        assertEquals(0, AdsManager.intersAds.getLastTimeShow());
        click(main.findViewById(R.id.action_delete));
        assertEquals(Collections.singletonList("N555-0402 555-0402"), blacklist());
        assertEquals(1, ((RecyclerView) page(main, 0).findViewById(R.id.lv_blacklist)).getChildCount());
        assertNotEquals(0, AdsManager.intersAds.getLastTimeShow());
        assertFalse(main.findViewById(R.id.action_delete).isShown());

        // a new number while the mode is open renews the list and drops the selection
        click(row(main, 0));
        openAddOption(main, R.id.tv_input_number);
        type(dialog(main, "input_number"), "Eve", "555-0404");
        // The selection was dropped, so delete only shows a toast and both stored numbers remain.
        click(main.findViewById(R.id.action_delete));
        assertEquals(app.getString(R.string.no_item_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(2, blacklist().size());
    }

    @Test
    public void blockUnknownSwitchIsStoredAndBlocksUnknownCallers() {
        contact(1, "Ann", "555-0501");
        MainActivity main = startApp();
        Switch blockUnknown = page(main, 0).findViewById(R.id.swt_block_unknown);
        assertFalse(blockUnknown.isChecked());
        // The switch state is stored under the preference key block_unknown_number.
        click(blockUnknown);
        assertTrue(SharedPreferenceUtil.getInstance(app).getBoolean("block_unknown_number"));
        main.finish();
        assertTrue(((Switch) page(startApp(), 0).findViewById(R.id.swt_block_unknown)).isChecked());

        ShadowTelephonyManager phone = phoneStateBroadcast();
        // The contact's number arriving without its dash is still recognised, so nothing is
        // logged.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550501");
        assertEquals(0, PhoneCallUtil.getInstance(app).getBlockLogList().size());
        // A number found in no contact is blocked and logged with the name "Unknown".
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "555-0999");
        assertEquals("Unknown", PhoneCallUtil.getInstance(app).getBlockLogList().get(0).getName());
    }
}
