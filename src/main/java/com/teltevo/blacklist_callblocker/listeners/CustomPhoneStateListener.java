/*
 * Watches phone call-state changes and acts only when the phone is ringing. If PhoneCallUtil says
 * the incoming number should be blocked, it hangs up, records the call in the block log and
 * notifies block-log observers. Idle and off-hook states are logged and then ignored. The context
 * given at construction is used both for the telephony service and for the PhoneCallUtil
 * singleton.
 */
package com.teltevo.blacklist_callblocker.listeners;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.observables.BlockLogObservable;
import com.teltevo.blacklist_callblocker.utils.Debug;
import com.teltevo.blacklist_callblocker.utils.PhoneCallUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomPhoneStateListener extends PhoneStateListener {
    private Context mContext;
    private final String TAG = this.getClass().getName();

    public CustomPhoneStateListener(Context context) {
        mContext = context;
    }

    /**
     * Calls TelephonyManager's endCall through reflection. Every failure (missing method, access
     * denied, error inside the call) is printed and swallowed, so the caller goes on to log the
     * call even if hanging up did not work.
     */
    private void endCallIfBlocked() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // endCall is hidden API, so it is reached through reflection
                Method m1 = tm.getClass().getMethod("endCall");
                m1.invoke(tm);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveToBlockLog(BlackCall blackCall) {
        PhoneCallUtil.getInstance(mContext).insertBlockLog(blackCall);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        Debug.Log(TAG, "state: " + state);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // True for a blacklist match. When the unknown-number preference is on, it is also
                // true for any number that matches no contact.
                if (PhoneCallUtil.getInstance(mContext).isBlackNumber(incomingNumber)) {
                    // The call is ended first, before the name lookup, the database insert and the
                    // observer notification run.
                    endCallIfBlocked();
                    String name = PhoneCallUtil.getInstance(mContext).getContactName(incomingNumber);
                    // getContactName only finds names for blacklist entries, so a number blocked
                    // only because it is unknown gets null here and is logged as "Unknown".
                    name = name == null ? "Unknown" : name;
                    // Month/day/year with 24-hour time, the same pattern getCallLogList uses, so
                    // block-log and call-log entries look the same.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    String currentDateandTime = sdf.format(new Date());
                    Debug.Log(TAG, "black call: " + name + " " + incomingNumber + " " + currentDateandTime);
                    saveToBlockLog(new BlackCall(name, incomingNumber, currentDateandTime));
                    // Notification comes after the insert, so observers that reload the block log
                    // already see the new entry.
                    BlockLogObservable.getInstance().setChange();

                }
                break;
        }
    }
}
