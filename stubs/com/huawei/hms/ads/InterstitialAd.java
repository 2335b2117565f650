// Stand-in for the HMS Ads interstitial: loads and shows on the main looper; showing uses the ad up.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private String adId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param) {
        main.post(() -> {
            if (!AdParam.canServe(adId)) {
                listener.onAdFailed(AdParam.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows no screen and never calls onAdClosed, unlike HMS Ads, whose full-screen ad reports its
     * close.
     */
    public void show(Activity activity) {
        loaded = false;
        main.post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
        });
    }
}
