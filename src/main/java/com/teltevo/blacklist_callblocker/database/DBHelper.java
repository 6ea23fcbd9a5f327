/*
 * Stores the user's blacklist and a log of blocked calls in two SQLite tables. The blacklist is
 * keyed by number, and insertBlackCall skips a number already present. insertBlockLog skips a call
 * whose time string already appears in the log. Both list readers return rows in the reverse of
 * the order the query yields them. The methods are protected so the rest of the app goes through
 * DBProxy.
 */
package com.teltevo.blacklist_callblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.utils.Debug;

import java.util.ArrayList;
import java.util.Collections;

public class DBHelper extends SQLiteOpenHelper {

    private final String TAG = getClass().getName();

    public static final String DB_NAME = "CallBlockerDB";
    private static final int DB_VERSION = 1;

    public static final String TABLE_BLACKLIST = "tb_blacklist";
    private final String KEY_NAME = "name";
    private final String KEY_NUMBER = "number";
    /**
     * number is the primary key, so each number has at most one row; name may be null.
     */
    private final String CREATE_TABLE_BLACKLIST = "CREATE TABLE " + TABLE_BLACKLIST + "(" +
            KEY_NAME + " TEXT," +
            KEY_NUMBER + " TEXT PRIMARY KEY" + ")";

    public static final String TABLE_CALL_LOGS = "tb_call_logs";
    private final String KEY_TIME = "time";
    /**
     * There is no key here, so duplicates are held back only by the time check in insertBlockLog.
     * Time is stored as text exactly as given.
     */
    private final String CREATE_TABLE_CALL_LOGS = "CREATE TABLE " + TABLE_CALL_LOGS + "(" +
            KEY_NAME + " TEXT," +
            KEY_NUMBER + " TEXT," +
            KEY_TIME + " TEXT" + ")";

    protected DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     *
     * @param call - BlackCall blocked call
     * @return true if this call already exist in database, otherwise return false
     */
    private boolean isBlackCallExist(BlackCall call) {
        // A row counts only when the database is open and the cursor holds at least one row. Any
        // exception is logged and treated as absent, so insertion goes ahead.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_BLACKLIST, null,
                    KEY_NUMBER + "=?", new String[]{call.getNumber()},
                    null, null, null, null);
            if (db.isOpen() && cursor != null && cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            Debug.Log(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Matches on time alone, so two different numbers blocked with the same time string count as
     * the same moment.
     */
    private boolean isCallInSameMoment(BlackCall call) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_CALL_LOGS, null,
                    KEY_TIME + "=?", new String[]{call.getTime()},
                    null, null, null, null);
            if (db.isOpen() && cursor != null && cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            Debug.Log(TAG, e.getMessage());
        }

        return false;
    }

    /**
     *
     * @return ArrayList<BlackCall> list of blacklist number that set by user
     */
    protected ArrayList<BlackCall> getBlacklist() {
        ArrayList<BlackCall> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Every column is selected and each value is read by column name, so column order does not
        // matter.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_BLACKLIST, null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(KEY_NAME)); // get name string from table
                String number = cursor.getString(cursor.getColumnIndex(KEY_NUMBER)); // get number string from table
                // Blacklist rows have no time column, so an empty string fills that field.
                list.add(new BlackCall(name, number, "")); // add model to list
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Reversed so the last row returned by the query comes first in the list.
        Collections.reverse(list);
        return list;
    }

    protected void insertBlackCall(BlackCall call) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, call.getName());
        values.put(KEY_NUMBER, call.getNumber());

        // The primary key also guards this; on a duplicate, SQLiteDatabase.insert returns -1
        // rather than throwing.
        if (!isBlackCallExist(call)) {
            // Inserting Row
            db.insert(TABLE_BLACKLIST, null, values);
        }
    }

    protected void deleteBlackCall(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BLACKLIST, KEY_NUMBER + " = ?",
                new String[]{number});
    }

    /**
     * Returns the stored name for an exact number match, or null when no row matches; the primary
     * key allows at most one match.
     */
    protected String getContactName(final String phoneNumber) {
        String contactName = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BLACKLIST, new String[]{KEY_NAME},
                KEY_NUMBER + "=?", new String[]{phoneNumber}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            contactName = cursor.getString(cursor.getColumnIndex(KEY_NAME));
        }
        cursor.close();
        return contactName;
    }

    /**
     * Empties only the log table and leaves the blacklist intact.
     */
    protected void clearBlockLog() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_CALL_LOGS);
    }

    protected void insertBlockLog(BlackCall call) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, call.getName());
        values.put(KEY_NUMBER, call.getNumber());
        values.put(KEY_TIME, call.getTime());

        // Example: logging a call with time T when a row with T already exists only logs "in same
        // time" and writes nothing.
        if (!isCallInSameMoment(call)) {
            // Inserting Row
            db.insert(TABLE_CALL_LOGS, null, values);
        } else {
            Debug.Log(TAG, "in same time");
        }
    }

    protected ArrayList<BlackCall> getBlockLogList() {
        ArrayList<BlackCall> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CALL_LOGS, null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(KEY_NAME)); // name string
                String number = cursor.getString(cursor.getColumnIndex(KEY_NUMBER)); // number string
                String time = cursor.getString(cursor.getColumnIndex(KEY_TIME)); // time string
                list.add(new BlackCall(name, number, time));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Same reversal as getBlacklist, so both lists are ordered the same way.
        Collections.reverse(list);
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create table
        db.execSQL(CREATE_TABLE_BLACKLIST);
        db.execSQL(CREATE_TABLE_CALL_LOGS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the tables before recreating them, so any version change loses every blacklist and
        // log row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLACKLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALL_LOGS);
        // create new tables
        onCreate(db);
    }
}
