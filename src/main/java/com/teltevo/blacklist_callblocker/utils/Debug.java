/*
 * Writes info-level logs with the tag prefixed by "Minato_", but only while isDebug is set. It is
 * true by default and nothing here changes it.
 */
package com.teltevo.blacklist_callblocker.utils;

import android.util.Log;

public class Debug {
    private static boolean isDebug = true;

    public static void Log(String TAG, String logs) {
        if (isDebug) {
            Log.i("Minato_" + TAG, logs);
        }
    }


}
