/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest (an ad service, not served here): with no ad
 * network to send it to, a request carries nothing.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
