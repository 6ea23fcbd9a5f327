/*
 * Gives the app one shared DBHelper through a synchronized singleton and forwards each public call
 * to the helper's protected method of the same name. The helper keeps the context from the first
 * getInstance call. close closes the helper but leaves the instance set.
 */
package com.teltevo.blacklist_callblocker.database;

import android.content.Context;

import com.teltevo.blacklist_callblocker.models.BlackCall;

import java.util.ArrayList;

public class DBProxy {

    private static DBProxy instance;
    private DBHelper dbHelper;

    private DBProxy(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    public static synchronized DBProxy getInstance(Context context) {
        if (instance == null) {
            instance = new DBProxy(context);
        }
        return instance;
    }

    public void insertBlackCall(BlackCall call) {
        dbHelper.insertBlackCall(call);
    }

    public void deleteBlackCall(String number) {
        dbHelper.deleteBlackCall(number);
    }

    public ArrayList<BlackCall> getBlacklist() {
        return dbHelper.getBlacklist();
    }

    public String getContactName(final String phoneNumber) {
        return dbHelper.getContactName(phoneNumber);
    }

    public void clearBlockLog() {
        dbHelper.clearBlockLog();
    }

    public void insertBlockLog(BlackCall call) {
        dbHelper.insertBlockLog(call);
    }

    public ArrayList<BlackCall> getBlockLogList() {
        return dbHelper.getBlockLogList();
    }

    public void close() {
        dbHelper.close();
    }

}
