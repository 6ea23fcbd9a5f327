/*
 * A singleton front for call-blocking data. Blacklist and block-log operations are passed on to
 * DBProxy. The device call log and contacts are read through content providers and turned into
 * BlackCall lists. It also decides whether a number should be blocked. Numbers are matched with
 * PhoneNumberUtils.compare, so differently formatted forms of the same number still match. The
 * context from the first getInstance call is kept and used for every later call.
 */
package com.teltevo.blacklist_callblocker.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;

import com.teltevo.blacklist_callblocker.R;
import com.teltevo.blacklist_callblocker.database.DBProxy;
import com.teltevo.blacklist_callblocker.models.BlackCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhoneCallUtil {
    private static PhoneCallUtil instance;
    private Context mContext;

    private PhoneCallUtil(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is the one kept; contexts passed in later calls are ignored.
     */
    public static PhoneCallUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneCallUtil(context);
        }
        return instance;
    }


    public void clearBlockLog() {
        DBProxy.getInstance(mContext).clearBlockLog();
    }

    public void deleteBlackCall(String number) {
        DBProxy.getInstance(mContext).deleteBlackCall(number);
    }

    public ArrayList<BlackCall> getBlacklist() {
        return DBProxy.getInstance(mContext).getBlacklist();
    }

    public ArrayList<BlackCall> getBlockLogList() {
        return DBProxy.getInstance(mContext).getBlockLogList();
    }

    /**
     * Returns null, not an empty list, when READ_CALL_LOG is not granted, so callers must check
     * for null.
     */
    public ArrayList<BlackCall> getCallLogList() {

        ArrayList<BlackCall> arrayList = new ArrayList<>();

        Debug.Log("ContentValues", "getCallLogList");
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // With no projection, selection or sort order, every column of every call-log row is
        // fetched in the provider's order.
        Cursor managedCursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                null, null, null);

        int nameCursorIndex = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int numberCursorIndex = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int typeCursorIndex = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int dateCursorIndex = managedCursor.getColumnIndex(CallLog.Calls.DATE);

        String name;
        String date;
        String number;

        while (managedCursor.moveToNext()) {
            name = managedCursor.getString(nameCursorIndex);
            number = managedCursor.getString(numberCursorIndex);
            String callType = managedCursor.getString(typeCursorIndex);
            String callDate = managedCursor.getString(dateCursorIndex);
            // DATE holds epoch milliseconds. It is parsed to a long and formatted in the default
            // time zone.
            Date callDayTime = new Date(Long.valueOf(callDate));
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            date = sdf.format(callDayTime);
            Debug.Log("ContentValues", "call log: " + name + " " + number + " " +date);
            // The null check comes after the debug log, so the log can show "null" while the list
            // gets the localized unknown-name string.
            name = name == null?mContext.getString(R.string.unknow):name;
            arrayList.add(new BlackCall(name, number, date));
        }
        Debug.Log("ContentValues", "size: " + arrayList.size());
        managedCursor.close();
        return arrayList;
    }

    /**
     * Makes one BlackCall per phone number of each contact, so a contact with two numbers gives
     * two entries with the same name and no date.
     */
    public ArrayList<BlackCall> getContactList() {
        ArrayList<BlackCall> arrayList = new ArrayList<>();
        Debug.Log("ContentValues", "getCallLogList");
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                name = name == null || name.length() == 0 ? mContext.getString(R.string.unknow) : name;
                // HAS_PHONE_NUMBER is read as a numeric string. Only contacts with a value above
                // zero get the second query on the phone table, filtered by contact id.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = mContext.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        arrayList.add(new BlackCall().setName(name).setNumber(phoneNo));
                    }
                    pCur.close();
                }
            }
        }
        Debug.Log("ContentValues", "size: " + arrayList.size());
        cursor.close();
        return arrayList;
    }


    /**
     * Returns the name DBProxy stores for the first blacklist entry that matches the number, or
     * null if none matches.
     */
    public String getContactName(String number) {
        ArrayList<BlackCall> arrayList = getBlacklist();

        for (int i = 0; i < arrayList.size(); i++) {
            String num = arrayList.get(i).getNumber();
            if (PhoneNumberUtils.compare(number, num)) {
                // Passes the stored form num, not the incoming number, so the database lookup uses
                // the key exactly as it was saved.
                return DBProxy.getInstance(mContext).getContactName(num);
            }
        }
        return null;
    }

    public void insertBlackCall(BlackCall blackCall) {
        DBProxy.getInstance(mContext).insertBlackCall(blackCall);
    }

    public void insertBlockLog(BlackCall blackCall) {
        DBProxy.getInstance(mContext).insertBlockLog(blackCall);
    }

    /**
     * The blacklist is checked first, so a blacklisted number is blocked even if it is also a
     * contact.
     */
    public boolean isBlackNumber(String number) {
        ArrayList<BlackCall> arrayList = getBlacklist();
        for (int i = 0; i < arrayList.size(); i++) {
            if (PhoneNumberUtils.compare(number, arrayList.get(i).getNumber())) {
                return true;
            }
        }

        // when blocking unknown numbers, anything not in the contacts is blocked
        if (SharedPreferenceUtil.getInstance(mContext).getBoolean(Constants.BLOCK_UNKNOWN_NUMBER)) {
            // The whole contact list is read again on each call. For example, if the number
            // matches one of the saved contacts, the result is false. With no contacts at all,
            // every number not on the blacklist is blocked.
            ArrayList<BlackCall> contactList = getContactList();
            for (int i = 0; i < contactList.size(); i++) {
                if (PhoneNumberUtils.compare(number, contactList.get(i).getNumber())) {
                    return false;
                }
            }
            return true;
        }
        // Reached when the number is not blacklisted and the unknown-number preference is off
        // (missing counts as off), so the call is allowed.
        return false;

    }
}
