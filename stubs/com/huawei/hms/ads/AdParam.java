// Stand-in for the HMS Ads request parameters; also names the load error code.
package com.huawei.hms.ads;

public class AdParam {
    /** A load with an empty ad id fails with this code. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdParam() {
    }

    /** True when the ad id can be served; an empty or missing id can't. */
    public static boolean canServe(String adId) {
        return adId != null && !adId.isEmpty();
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
