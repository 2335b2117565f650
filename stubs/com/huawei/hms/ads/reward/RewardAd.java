// Stand-in for the HMS Ads reward ad: loads and shows on the main looper; watching it to the end grants
// a reward named after the ad id (and the verify config's data when set), worth the id's length.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.huawei.hms.ads.AdParam;

public class RewardAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adId;
    private RewardVerifyConfig verifyConfig;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setRewardVerifyConfig(RewardVerifyConfig config) {
        this.verifyConfig = config;
    }

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        main.post(() -> {
            if (!AdParam.canServe(adId)) {
                listener.onRewardAdFailedToLoad(AdParam.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            listener.onRewardedLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        loaded = false;
        main.post(() -> {
            listener.onRewardAdOpened();
            String name = verifyConfig == null ? adId : adId + ":" + verifyConfig.data;
            listener.onRewarded(new Reward(name, adId.length()));
            listener.onRewardAdClosed();
        });
    }
}
