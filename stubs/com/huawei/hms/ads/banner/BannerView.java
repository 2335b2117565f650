// Stand-in for the HMS Ads banner: a real view of the banner's dp size; loads on the main looper.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {
    private AdListener listener = new AdListener();
    private String adId;
    private BannerAdSize size = BannerAdSize.BANNER_SIZE_360_57;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.size = size;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdParam.canServe(adId)) {
                listener.onAdFailed(AdParam.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            // Unlike HMS Ads, which fetches an ad from its server, this stub shows only the ad id
            // as text.
            TextView content = new TextView(getContext());
            content.setText(adId);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded();
        });
    }

    /** Releases the ad; the banner stays where the app put it. */
    public void destroy() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = size.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(size.getWidth() * density);
        int height = Math.round(size.getHeight() * density);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
