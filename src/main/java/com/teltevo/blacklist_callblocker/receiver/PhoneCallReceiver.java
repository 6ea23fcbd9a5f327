/*
 * Subscribes one CustomPhoneStateListener to call-state changes on the first broadcast it
 * receives; later broadcasts only log. The listener keeps the context of that first broadcast.
 */
package com.teltevo.blacklist_callblocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.teltevo.blacklist_callblocker.listeners.CustomPhoneStateListener;
import com.teltevo.blacklist_callblocker.utils.Debug;

/**
 * The first broadcast registers the one listener, built from that broadcast's context.
 */
public class PhoneCallReceiver extends BroadcastReceiver {
    private final String TAG = this.getClass().getName();
    /**
     * Static because a new receiver object is made for each broadcast. A non-null value means the
     * listener is already registered, so later broadcasts do not add duplicates.
     */
    private static CustomPhoneStateListener customPhoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.Log(TAG, "onReceive");
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (customPhoneStateListener == null) {
            customPhoneStateListener = new CustomPhoneStateListener(context);
            telephony.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

}
