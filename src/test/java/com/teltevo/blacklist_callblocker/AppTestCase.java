/*
 * Base for the app's Robolectric tests. Before each test it clears the app's static singletons by
 * reflection, so every test builds them anew against its own application. It also creates an
 * in-memory SQLite database, which the nested provider serves under the contacts and call-log
 * authorities. Tests seed that database with contact and call, then call startApp, and use the
 * other helpers to click, read text, and find pages, dialogs and the stored blacklist.
 */
package com.teltevo.blacklist_callblocker;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.teltevo.blacklist_callblocker.ads.AdsManager;
import com.teltevo.blacklist_callblocker.database.DBProxy;
import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.observables.BlockLogObservable;
import com.teltevo.blacklist_callblocker.receiver.PhoneCallReceiver;
import com.teltevo.blacklist_callblocker.utils.PhoneCallUtil;
import com.teltevo.blacklist_callblocker.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Fresh singletons and call listener, and contacts and the call log served from an in-memory
 * database, for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * startApp grants all of these; a test may deny one afterwards to check how the app reacts.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG};
    protected Application app;
    /** The main screen that startApp opened. */
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void freshApp() throws Exception {
        // Each listed class keeps a static field, named "instance" in all but PhoneCallReceiver.
        // Renaming one makes getDeclaredField throw, and every test then fails in setup.
        for (Class<?> c : new Class<?>[]{PhoneCallUtil.class, DBProxy.class,
                SharedPreferenceUtil.class, AdsManager.class, BlockLogObservable.class,
                PhoneCallReceiver.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(
                    c == PhoneCallReceiver.class ? "customPhoneStateListener" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // A null path gives a new in-memory database, so no rows survive from an earlier test. The
        // field is static, so both provider instances share it.
        Phones.db = SQLiteDatabase.create(null);
        // Table names equal the first path segment of the platform URIs (contacts, data, calls),
        // and the columns use the platform's column names, so the app's queries run unchanged.
        Phones.db.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT)");
        Phones.db.execSQL("CREATE TABLE data(contact_id TEXT, data1 TEXT)");
        Phones.db.execSQL("CREATE TABLE calls(name TEXT, number TEXT, type TEXT, date TEXT)");
        Robolectric.buildContentProvider(Phones.class).create("com.android.contacts");
        Robolectric.buildContentProvider(Phones.class).create("call_log");
    }

    /** Starts the app from InitActivity with every permission granted; returns MainActivity. */
    protected MainActivity startApp() {
        // Permissions are granted before InitActivity starts, and MainActivity is then built from
        // the very intent InitActivity started.
        shadowOf(app).grantPermissions(PERMISSIONS);
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent main = shadowOf(init).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Runs any work still queued on the main looper before the activity is returned.
        ShadowLooper.idleMainLooper();
        return mainScreen.get();
    }

    /** Sends PHONE_STATE to the manifest's receiver; returns the telephony to ring through. */
    ShadowTelephonyManager phoneStateBroadcast() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        // setCallState on this shadow notifies the listeners registered with the telephony
        // manager.
        return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    static void click(View view) {
        view.performClick();
        // Idling lets work posted by the click, such as a dialog shown or dismissed, finish before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view of the pager's tab: 0 the blacklist, 1 the block log. */
    static View page(MainActivity main, int position) {
        // This is null until the adapter has created that page, and the next line then throws a
        // NullPointerException.
        Fragment page = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return page.getView();
    }

    /** The shown dialog of the fragment under this tag, or null. */
    static android.app.Dialog dialog(MainActivity main, String tag) {
        // Idling first commits pending show and dismiss transactions; a dismissed dialog's
        // fragment is removed, so the lookup then gives null.
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getDialog();
    }

    /** The stored blacklist as "name number", newest first. */
    List<String> blacklist() {
        List<String> rows = new ArrayList<>();
        for (BlackCall call : PhoneCallUtil.getInstance(app).getBlacklist()) {
            rows.add(call.getName() + " " + call.getNumber());
        }
        return rows;
    }

    static void contact(long id, String name, String... numbers) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("display_name", name);
        // The flag is "1" only when at least one number is given.
        v.put("has_phone_number", numbers.length > 0 ? "1" : "0");
        Phones.db.insert("contacts", null, v);
        for (String number : numbers) {
            v = new ContentValues();
            // The id is stored as text to match the column and the string args the provider binds.
            v.put("contact_id", String.valueOf(id));
            v.put("data1", number);
            Phones.db.insert("data", null, v);
        }
    }

    static void call(String name, String number, long date) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("number", number);
        // Type 1 is the platform's incoming-call type; the date is the call time in milliseconds,
        // stored as text.
        v.put("type", "1");
        v.put("date", String.valueOf(date));
        Phones.db.insert("calls", null, v);
    }

    /** Contacts (contacts, contacts/ID, data/phones) and the call log (calls) of the device. */
    public static class Phones extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            // For contacts/ID, the id replaces any selection the caller passed: contacts/2 becomes
            // "_id = ?" with ["2"]. Other URIs keep their selection, and data/phones reads table
            // data with the second segment ignored.
            if (path.get(0).equals("contacts") && path.size() == 2) {
                selection = "_id = ?";
                args = new String[]{path.get(1)};
            }
            return db.query(path.get(0), projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not served: rows go straight into db, and insert, delete and update change
         * nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
