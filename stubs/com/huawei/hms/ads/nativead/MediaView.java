// Stand-in for the HMS Ads view that shows a native ad's media; inflated from the native layouts.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent content) {
        setContentDescription(content == null ? null : content.getDescription());
    }
}
