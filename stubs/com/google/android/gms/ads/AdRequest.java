// Stand-in for Google Mobile Ads' AdRequest: carries nothing, only built and handed to AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
