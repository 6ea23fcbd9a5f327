/*
 * Holds one interstitial ad together with the state AdsManager uses to decide when to show it: an
 * enable flag, a one-time reload flag and the last show time. Setters return the model so they can
 * be chained.
 */
package com.teltevo.blacklist_callblocker.ads;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class InterstitialModel {

    private PublisherInterstitialAd ad;
    private boolean isShow = true;
    /**
     * True after one retry of a failed load; AdsManager clears it when the ad is shown.
     */
    private boolean isReloaded = false;
    /**
     * Milliseconds since the epoch of the last show attempt; 0 means none, which lets the first
     * attempt pass any interval.
     */
    private long lastTimeShow = 0;

    public PublisherInterstitialAd getAd() {
        return ad;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isReloaded() {
        return isReloaded;
    }

    public long getLastTimeShow() {
        return lastTimeShow;
    }

    public InterstitialModel setAd(PublisherInterstitialAd ad) {
        this.ad = ad;
        return this;
    }

    public InterstitialModel setShow(boolean show) {
        isShow = show;
        return this;
    }

    public InterstitialModel setReloaded(boolean reloaded) {
        isReloaded = reloaded;
        return this;
    }

    public InterstitialModel setLastTimeShow(long lastTimeShow) {
        this.lastTimeShow = lastTimeShow;
        return this;
    }
}
