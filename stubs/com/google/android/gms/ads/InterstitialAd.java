// Stand-in for the AdMob SDK's InterstitialAd, an ad service that is not rebuilt here: a load
// with an ad unit id answers onAdLoaded (an empty id answers onAdFailedToLoad), and a show of a
// loaded ad logs one line naming the network and the id, then answers onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId = "";
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            Log.i("ads", "AdMob interstitial shown: " + adUnitId);
            listener.onAdOpened();
        }
    }
}
