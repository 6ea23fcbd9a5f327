/*
 * Stand-in for Google Mobile Ads' PublisherAdView (an ad service, not served here): a banner view
 * that a layout can hold; with no ad network, loading it shows nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends FrameLayout {
    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(PublisherAdRequest request) {
    }
}
