// Stand-in for the HMS Ads media (image or video) of a native ad, described by the ad it belongs to.
package com.huawei.hms.ads.nativead;

public class MediaContent {
    private final String description;

    MediaContent(String description) {
        this.description = description;
    }

    String getDescription() {
        return description;
    }
}
