/*
 * Lets callers of showInterstitialAd continue once no ad is on screen.
 */
package com.teltevo.blacklist_callblocker.ads;

public interface InterstitialAdListener {
    void onAdClosed();
}
