/*
 * Stand-in for Google Mobile Ads' AdListener (an ad service, not served here): the callbacks that
 * the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
