// Stand-in for the HMS Ads native ad container: registers its child views; a bound ad reports clicks on them.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NativeView extends LinearLayout {
    private View titleView;
    private MediaView mediaView;
    private View adSourceView;
    private View callToActionView;

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public View getTitleView() {
        return titleView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setAdSourceView(View view) {
        adSourceView = view;
    }

    public View getAdSourceView() {
        return adSourceView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    /** Binds the ad: a click on any registered view is the ad's click. */
    public void setNativeAd(NativeAd ad) {
        OnClickListener click = ad == null ? null : v -> ad.listener.onAdClicked();
        for (View v : new View[] {titleView, mediaView, adSourceView, callToActionView}) {
            if (v != null) v.setOnClickListener(click);
        }
    }

    /** Releases the ad; the view stays where the app put it. */
    public void destroy() {
        setNativeAd(null);
        titleView = mediaView = null;
        adSourceView = callToActionView = null;
    }
}
