// Stand-in for a loaded HMS Ads native ad: its texts and media are built from the ad id.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.VideoOperator;

public class NativeAd {
    private final String adId;
    private final VideoOperator videoOperator;
    final AdListener listener;

    NativeAd(String adId, boolean hasVideo, AdListener listener) {
        this.adId = adId;
        this.videoOperator = new VideoOperator(hasVideo);
        this.listener = listener;
    }

    /**
     * Texts here are made from the ad id; HMS Ads returns the texts its server sent.
     */
    public String getTitle() {
        return "Ad " + adId;
    }

    public String getAdSource() {
        return "Source of " + adId;
    }

    public String getCallToAction() {
        return "Open " + adId;
    }

    public MediaContent getMediaContent() {
        return new MediaContent((videoOperator.hasVideo() ? "Video of " : "Image of ") + adId);
    }

    public VideoOperator getVideoOperator() {
        return videoOperator;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
