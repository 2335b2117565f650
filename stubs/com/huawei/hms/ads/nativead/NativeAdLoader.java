// Stand-in for the HMS Ads native loader: loads on the main looper; an empty ad id fails.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {
    private final Builder builder;

    private NativeAdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdParam.canServe(builder.adId)) {
                builder.adListener.onAdFailed(AdParam.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            // Whether the ad has video follows only from a video configuration being set; in HMS
            // Ads it depends on the ad served.
            boolean hasVideo = builder.options != null && builder.options.videoConfiguration != null;
            NativeAd ad = new NativeAd(builder.adId, hasVideo, builder.adListener);
            if (builder.loadedListener != null) builder.loadedListener.onNativeAdLoaded(ad);
        });
    }

    public static class Builder {
        private final String adId;
        private NativeAdConfiguration options;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener();

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdOptions(NativeAdConfiguration options) {
            this.options = options;
            return this;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
