/*
 * Keeps one process-wide interstitial ad and loads banner ads. The singleton constructor builds
 * the interstitial and its listener and wraps them in the shared InterstitialModel. init must then
 * run to start the first load. showInterstitialAd either shows a loaded ad, whose close later
 * reaches the caller's listener, or calls that listener at once. After a real close the ad reloads
 * before the listener fires. A failed load retries once, and that retry is re-armed only when an
 * ad is shown.
 */
package com.teltevo.blacklist_callblocker.ads;

import android.content.Context;

import com.teltevo.blacklist_callblocker.R;
import com.teltevo.blacklist_callblocker.utils.Debug;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AdsManager {
    public final String TAG = getClass().getSimpleName();
    /**
     * Created lazily by getInstance without synchronization, and it keeps the context from the
     * first call.
     */
    private static AdsManager instance;
    private Context mContext;

    /**
     * Public and static so callers can pass it to showInterstitialAd; only the constructor assigns
     * it.
     */
    public static InterstitialModel intersAds;
    /**
     * Replaced on every showInterstitialAd call; the ad's close callback forwards to whichever
     * listener was stored last.
     */
    private InterstitialAdListener adCloseListener;

    private boolean mIsShowBanner = true;

    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    private AdsManager(Context context) {
        this.mContext = context;

        PublisherInterstitialAd ad = new PublisherInterstitialAd(mContext);
        ad.setAdUnitId(mContext.getString(R.string.ad_interstitial_id));
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The reload starts before the caller continues, so the next show can find a fresh
                // ad.
                loadInterstitialAd(intersAds);
                adCloseListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // retry loading only once until the next successful show
                if (!intersAds.isReloaded()) {
                    intersAds.setReloaded(true);
                    loadInterstitialAd(intersAds);
                }
            }
        };
        ad.setAdListener(adListener);
        // lastTimeShow starts at 0, so the first show always passes the interval check.
        intersAds = new InterstitialModel().setAd(ad).setShow(true);
    }

    /**
     * Must run before the first showInterstitialAd, otherwise that call finds nothing loaded and
     * only starts a load.
     */
    public void init() {
        loadInterstitialAd(intersAds);
    }

    public void showBannerAd(PublisherAdView mAdView, AdListener adListener) {
        if (mIsShowBanner) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().
                    addTestDevice("45C3052B36AE69D5BFC52A40E84EED39").build();
            mAdView.setAdListener(adListener);
            mAdView.loadAd(adRequest);
        }
    }

    private boolean canShowInterstitialAd(InterstitialModel interstitialModel) {
        return interstitialModel.getAd() != null && interstitialModel.getAd().isLoaded();
    }

    public void showInterstitialAd(InterstitialModel interstitialModel, InterstitialAdListener listener) {
        // Stored before any branch so that a later onAdClosed from a shown ad reaches this caller.
        adCloseListener = listener;
        if (interstitialModel.isShow()) {
            long time = getCurrentTime();
            // With the 20000 ms limit, a last show at 100000 and now 115000 gives 15000, too soon,
            // so the listener fires at once; at 120000 the gap is exactly 20000 and passes.
            if (time - interstitialModel.getLastTimeShow() >= getLimitTime()) {
                // Recorded even when the ad turns out not to be loaded, so a missed show still
                // starts a new 20 second wait.
                interstitialModel.setLastTimeShow(time);
                if (canShowInterstitialAd(interstitialModel)) {
                    // Showing re-arms the single retry in onAdFailedToLoad.
                    interstitialModel.setReloaded(false);
                    Debug.Log(TAG, "show");
                    interstitialModel.getAd().show();
                    // Returning here keeps the listener from firing now; the ad's close callback
                    // calls it instead.
                    return;
                } else {
                    loadInterstitialAd(interstitialModel);
                }
            } else {
                Debug.Log(TAG, "not show");
            }
        } else {
            Debug.Log(TAG, "not show");
        }
        // Reached on every path where no ad was shown, so the caller proceeds without waiting.
        listener.onAdClosed();
    }

    private void loadInterstitialAd(InterstitialModel it) {
        it.getAd().loadAd(new PublisherAdRequest.Builder().
                addTestDevice("45C3052B36AE69D5BFC52A40E84EED39").build());
    }

    // minimum interval between two interstitial shows, in milliseconds
    private long getLimitTime() {
        return 20000;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
